/*
 * Walks the product tab's XListView through paging, pull-to-refresh, a row click and a failed
 * refresh against the stub server. rows counts only the data rows inside the
 * HeaderViewListAdapter, while adapter positions start at 1 because the header view sits at
 * position 0. drag feeds the list a down, three moves and an up at x 10, which the list reads as a
 * pull or a scroll depending on direction.
 */
package com.cynotia;

import static com.cynotia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.cynotia.activity.MainActivity;
import com.cynotia.activity.ProductActivity;
import com.cynotia.listview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends WithStubServer {

	private static int rows(XListView list) {
		// The list wraps its data adapter so it can hold the header and footer views; the wrapped
		// adapter's count leaves those out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A finger drawn down the list from 100 to 400 (a pull), or up from 400 to 100 (a scroll). */
	private static void drag(XListView list, int from, int to) {
		// All events share one time stamp and only y changes; from 100 to 400 the moves land at
		// 200, 300 and 400.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 3; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 3, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void listLoadsPageByPageRefreshesAndOpensARow() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rb)).check(R.id.rb_product);
		XListView list = main.findViewById(R.id.lv_product_items);
		StubServer.until(() -> rows(list) == 5);
		ListAdapter adapter = list.getAdapter();
		// Position 1 is the first data row, because the header holds position 0.
		Object first = adapter.getItem(1);
		assertEquals("12.5%", text(adapter.getView(1, null, list), R.id.product_rate));
		assertEquals("25%", text(adapter.getView(1, null, list), R.id.product_percent));
		assertEquals("30天", text(adapter.getView(2, null, list), R.id.product_repay_time));

		main.findViewById(R.id.xlistview_footer_content).performClick();
		// The first page brings 5 rows and load more adds 2, a page shorter than the first.
		StubServer.until(() -> rows(list) == 7);
		// The first item is still the same object, so load more appended instead of replacing the
		// list.
		assertEquals(first, adapter.getItem(1));
		assertEquals("查看更多", text(main, R.id.xlistview_footer_hint_textview));
		// A short page was the last: load more now sends nothing and stops at once.
		main.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("查看更多", text(main, R.id.xlistview_footer_hint_textview));

		drag(list, 100, 400);
		assertEquals("正在加载...", text(main, R.id.xlistview_header_hint_textview));
		// The emptied list is told at once, so a scroll before the reply holds.
		drag(list, 400, 100);
		// After the refresh the list holds the first page of 5 rows again.
		StubServer.until(() -> rows(list) == 5);

		// Row position 3 must open ProductActivity with product id 3.
		list.performItemClick(null, 3, adapter.getItemId(3));
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(3, product.getIntExtra("product", 0));

		// A refresh that fails still stops the header's spinner.
		StubServer.stop();
		// With the server stopped this refresh cannot succeed, and the header hint must still
		// return to its idle text within 10 s.
		drag(list, 100, 400);
		StubServer.until(() -> text(main, R.id.xlistview_header_hint_textview).equals("下拉刷新"));
	}
}
