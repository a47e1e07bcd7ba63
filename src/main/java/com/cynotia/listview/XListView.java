/*
 * Adds a resizable header and a tappable footer to the list. Dragging down at the top grows the
 * header; releasing it past threshold calls startRefresh, which holds it open and calls onRefresh
 * until stopRefresh collapses it. A footer tap calls onLoadMore until stopLoadMore. The refreshing
 * and loading flags keep either request from starting twice, and both features start switched off.
 */
package com.cynotia.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynotia.R;

/**
 * A ListView with a header that is pulled down to refresh and a footer that is tapped to load more.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Finger travel is divided by this before it changes the header height, so pulling 90 px grows
	 * the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private View headerProgress;
	private View footerContent;
	private TextView footerHint;
	private View footerProgress;
	/**
	 * Header height in pixels past which a release starts a refresh: 60 dp, which is 120 px at
	 * density 2.
	 */
	private int threshold;
	private boolean pullRefreshEnabled;
	private boolean pullLoadEnabled;
	private boolean refreshing;
	private boolean loading;
	private float lastY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		setHeaderHeight(0);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			// Turning the feature off also collapses any header that is already pulled open.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights, which come from pushing up past closed, are clamped to 0.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
		if (!refreshing) {
			// The hint uses the unclamped height. Above threshold it asks the user to release;
			// otherwise it asks them to pull down.
			headerHint.setText(height > threshold ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerHint.setText("正在加载...");
		headerProgress.setVisibility(View.VISIBLE);
		// Holds the header open at exactly threshold while loading. The hint stays on the loading
		// text because refreshing is already true.
		setHeaderHeight(threshold);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Taps are ignored while the feature is off or a load is running, so only one load is
		// pending at a time.
		if (!pullLoadEnabled || loading) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		footerProgress.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / PULL_RATIO));
				setSelection(0);
				// Consuming the move keeps the list from also scrolling by the same finger travel.
				return true;
			}
			break;
		default:
			// Any other action, such as finger up or cancel, ends the gesture. Past threshold it
			// starts a refresh; otherwise an open header snaps shut.
			if (pullRefreshEnabled && !refreshing
					&& headerContent.getLayoutParams().height > threshold) {
				startRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
