/*
 * Home page pager that inflates the home layout, asks the API for one recommended product, and
 * fills the product card when it arrives. initView must run before initData, because initView
 * assigns the api field that initData calls. onProduct stores the product that both click paths
 * read, so taps on the details row or the buy button do nothing until a product has loaded. A
 * network failure only shows a toast and leaves the product unset.
 */
package com.cynotia.Pager;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.activity.ProductActivity;
import com.cynotia.api.CynotiaApi;
import com.cynotia.base.BasePager;
import com.cynotia.heepay.BidActivity;
import com.cynotia.heepay.BindActivity;
import com.cynotia.login.LoginMobileActivity;
import com.cynotia.model.LoadImage;
import com.cynotia.model.Product;
import com.cynotia.model.User;
import com.cynotia.progresswheel.ProgressWheel;
import com.cynotia.view.SlideShowView;

import java.util.ArrayList;

/**
 * 主页
 */
public class RecommendPager extends BasePager implements View.OnClickListener,
		CynotiaApi.ProductListener, CynotiaApi.ApiErrorListener {

	private TextView tv_product_name;
	private TextView tv_product_desc;
	private RelativeLayout rl_details;
	private Button bt_buy;
	private TextView tv_home_rate;
	private TextView tv_home_repay_time;
	private TextView tv_home_residuev_money;
	private Product product;
	private CynotiaApi api;
	private CynotiaApplication app;
	private ProgressWheel pw_home_buy;
	private SlideShowView slide;
	public ArrayList<LoadImage> loadimage;

	public RecommendPager(Activity activity) {
		super(activity);
	}

	@Override
	public View initView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(
				activity.getApplicationContext()).inflate(
				R.layout.activity_home, null);
		tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
		tv_product_desc = (TextView) view.findViewById(R.id.tv_product_desc);
		rl_details = (RelativeLayout) view.findViewById(R.id.rl_details);
		bt_buy = (Button) view.findViewById(R.id.bt_buy);
		tv_home_rate = (TextView) view.findViewById(R.id.tv_home_rate);
		tv_home_repay_time = (TextView) view
				.findViewById(R.id.tv_home_repay_time);
		tv_home_residuev_money = (TextView) view
				.findViewById(R.id.tv_home_residuev_money);
		app = (CynotiaApplication) activity.getApplication();
		api = app.getApi();
		pw_home_buy = (ProgressWheel) view.findViewById(R.id.pw_home_buy);
		slide = (SlideShowView) view.findViewById(R.id.slideshowView);
		slide.setActivity(activity);
		rl_details.setOnClickListener(this);
		bt_buy.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Passes this pager as every callback argument, so the reply arrives in onProduct or
		// onNetworkError.
		api.recommend(this, this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_details:
			if (product != null) {
				Intent intent = new Intent(activity.getApplicationContext(),
						ProductActivity.class);
				// The details page gets the id under the key "product", while the bid page below
				// gets it under "project".
				intent.putExtra("product", product.getId());
				activity.startActivityForResult(intent, 1);
			}
			break;
		case R.id.bt_buy:
			onBuyClick();
			break;
		default:
			break;
		}

	}

	/**
	 * Routes the buy tap to one of three screens: login if the user is not logged in, binding if
	 * not bound, otherwise the bid page for this product. The early returns make sure only one
	 * screen opens, and each is started with request code 1.
	 */
	private void onBuyClick() {
		User u = app.getCurrentUser();
		if (product != null) {
			if (!u.isLogin()) {
				Intent intent = new Intent(activity.getApplicationContext(),
						LoginMobileActivity.class);
				activity.startActivityForResult(intent, 1);
				return;
			}

			if (!u.isBind()) {
				Intent intent = new Intent(activity.getApplicationContext(),
						BindActivity.class);
				activity.startActivityForResult(intent, 1);
				return;
			}

			Intent intent = new Intent(activity.getApplicationContext(),
					BidActivity.class);
			intent.putExtra("project", product.getId());
			activity.startActivityForResult(intent, 1);
		}

	}

	@Override
	public void onNetworkError() {
		Toast.makeText(activity.getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onProduct(Product p) {
		product = p;
		tv_product_name.setText(p.getName());
		tv_product_desc.setText(p.getSubName());
		// Both amounts are truncated to int, and the subtraction runs before the string
		// concatenation, e.g. 10000.8 borrowed and 2500.9 lent gives 10000 - 2500, shown as
		// "7500元".
		tv_home_residuev_money.setText((int) p.getBorrowAmount()
				- (int) p.getLoadMoney() + "元");

		// Type 1 counts the term in months; any other value is shown as days.
		if (p.getRepayTimeType() == 1) {
			tv_home_repay_time.setText(p.getRepayTime() + "个月");
		} else {
			tv_home_repay_time.setText(p.getRepayTime() + "天");
		}
		tv_home_rate.setText(p.getRate() + "%");
		// 进度条数值
		int progress = (int) ((p.getLoadMoney() / p.getBorrowAmount()) * 360.0F);
		pw_home_buy.setProgress(progress);
		// Multiplies by 100 before dividing, e.g. 2500 lent of 10000 gives 250000 / 10000 = 25,
		// shown as "25%"; the cast truncates, so 99.9 shows as 99.
		int percent = (int) ((p.getLoadMoney() * 100.0F) / p.getBorrowAmount());
		pw_home_buy.setText(percent + "%");

	}
}
