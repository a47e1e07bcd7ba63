/*
 * Shows the current user's account details: the mobile number as stored, masked real name and id
 * number, coupon balance and binding status. It first renders from the application's current user,
 * then asks the API for a fresh user record using the stored token. It asks again whenever a
 * started activity returns. In the unbound state the binding row also becomes clickable and leads
 * to BindActivity.
 */
package com.cynotia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.api.CynotiaApi;
import com.cynotia.heepay.BindActivity;
import com.cynotia.model.User;
import com.cynotia.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 账户管理
 */
public class AccountActivity extends Activity implements View.OnClickListener,
		CynotiaApi.UserListener, CynotiaApi.ApiErrorListener {
	private ImageView iv_fh;
	private RelativeLayout rl_password_manage;
	private RelativeLayout rl_hfb;
	private TextView tv_my_setting_account_mobile;
	private TextView tv_judge_binding;
	private TextView tv_real_name;
	private TextView tv_idno;
	private CynotiaApplication app;
	private TextView tv_ticket;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		app = ((CynotiaApplication) getApplication());
		rl_hfb = (RelativeLayout) findViewById(R.id.rl_hfb);
		iv_fh = (ImageView) findViewById(R.id.iv_fh);
		rl_password_manage = (RelativeLayout) findViewById(R.id.rl_password_manage);
		tv_my_setting_account_mobile = (TextView) findViewById(R.id.tv_my_setting_account_mobile);
		tv_idno = (TextView) findViewById(R.id.tv_idno);
		tv_judge_binding = (TextView) findViewById(R.id.tv_judge_binding);
		tv_real_name = (TextView) findViewById(R.id.tv_real_name);
		tv_ticket = (TextView) findViewById(R.id.tv_ticket);
		// Only the mobile number stays unmasked; setUserInfo replaces the raw id number and name
		// set here with masked forms right after.
		tv_my_setting_account_mobile.setText(app.getCurrentUser().getMobile());
		tv_idno.setText(app.getCurrentUser().getIdno());
		tv_real_name.setText(app.getCurrentUser().getRealName());
		setUserInfo();
		iv_fh.setOnClickListener(this);
		rl_password_manage.setOnClickListener(this);
		// onOk re-renders from app.getCurrentUser(), not from the User passed in.
		app.getApi().getUser(this, this.app.getCurrentUser().getToken(), this, this);
	}

	private void setUserInfo() {
		String name = StringUtil.nameHide(this.app.getCurrentUser().getRealName());
		String idno = StringUtil.idnoHide(this.app.getCurrentUser().getIdno());
		// Formats to two decimals, e.g. a coupon of 12.5 shows as "12.50".
		tv_ticket.setText(String.format("%.2f", this.app.getCurrentUser()
				.getCoupon()));
		tv_idno.setText(idno);
		tv_real_name.setText(name);
		// The binding row gets a click listener only in the unbound branch, so for a bound user
		// tapping it does nothing.
		if (app.getCurrentUser().isBind()) {
			tv_judge_binding.setText("已绑定"); // 已绑定
		} else {
			tv_judge_binding.setText("未绑定"); // 未绑定
			rl_hfb.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fh:
			finish();
			break;
		case R.id.rl_password_manage:
			Intent intent = new Intent(this,
					com.cynotia.login.ChangePasswordActivity.class);
			startActivity(intent);

			break;
		case R.id.rl_hfb:
			intent = new Intent(this, BindActivity.class);
			this.startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes the user for any request and result code, including a cancelled BindActivity,
		// the only screen here started for a result.
		app.getApi().getUser(this, this.app.getCurrentUser().getToken(), this, this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNetworkError() {
		Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onOk(User u) {
		setUserInfo();
	}

	@Override
	public void onTokenTimeout() {

	}

	public void onResume() {
		super.onResume();
		// Paired with onPause so the Umeng analytics agent can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
