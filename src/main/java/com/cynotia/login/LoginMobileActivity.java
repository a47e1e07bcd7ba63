/*
 * First login step: it takes a mobile number and asks the server whether it is registered. It then
 * opens the password screen or the verification-code screen, passing the number as the "mobile"
 * extra. A cancelable progress dialog covers the check, and cancelling it or pressing back calls
 * api.cancel(this). Both next screens are started for a result, and any result that comes back
 * closes this screen with RESULT_OK, so the caller sees one outcome for the whole chain.
 */
package com.cynotia.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.api.CynotiaApi;
import com.cynotia.api.CynotiaApi.ApiErrorListener;
import com.cynotia.api.CynotiaApi.CheckMobileListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录界面1：在这里输入手机号码
 * 
 * 检测输入的用户名是否已经被注册
 * 
 * 如果未曾被注册，则跳转到VcodeActivity
 * 
 * 否则，跳转到LoginPasswordActivity
 */
public class LoginMobileActivity extends Activity implements
		OnCancelListener, CheckMobileListener, ApiErrorListener {

	/**
	 * Shared API object taken from the application in onCreate; it is used both to start the check
	 * and to cancel it.
	 */
	CynotiaApi api;
	/**
	 * Null until the first check starts; onNetworkError tests for null, while the two existence
	 * callbacks dismiss it directly.
	 */
	private ProgressDialog loading;
	private Button btn_login;
	private EditText et_mobile;
	private ImageView iv_fh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_mobile);
		CynotiaApplication app = (CynotiaApplication) getApplication();
		this.api = app.getApi();
		btn_login = (Button) findViewById(R.id.btn_login_next);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		iv_fh = (ImageView) findViewById(R.id.iv_fh);
		iv_fh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*为下一步注册监听事件*/
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//检测手机号码，是否为11位
				if (et_mobile.getText().toString().length() < 11) {
					Toast.makeText(getApplicationContext(),
							"请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				} else {
					// The two true flags make the dialog indeterminate and cancelable, and this
					// activity is its cancel listener, so dismissing it runs onCancel.
					loading = ProgressDialog.show(LoginMobileActivity.this,
							"提示", "正在登录中", true, true,
							LoginMobileActivity.this);
					String mobile = et_mobile.getText().toString();
					
					api.checkMobile(LoginMobileActivity.this, mobile,
							LoginMobileActivity.this, LoginMobileActivity.this);
				}
			}
		});
	}

	/**
	 * 按下返回键
	 * 
	 */
	@Override
	public void onBackPressed() {
		this.api.cancel(this);
		this.finish();
	}

	/**
	 * 接收到 onActivityResult，表示界面2返回了
	 * 
	 * 把结果（setResult）继续传给上一层，并关闭本界面
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The resultCode is not looked at: any return from the next screen ends this one and
		// reports RESULT_OK upward.
		this.setResult(RESULT_OK);
		this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 取消当前的任务
	 * 
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		this.api.cancel(this);
	}

	/**
	 * mobile已在服务器端注册
	 * 
	 */
	@Override
	public void onMobileExist() {
		this.loading.dismiss();
		// 启动第2步，输入密码
		Intent intent = new Intent(this, LoginPasswordActivity.class);
		intent.putExtra("mobile", et_mobile.getText().toString());
		// Both branches use request code 1, and onActivityResult does not tell them apart.
		this.startActivityForResult(intent, 1);
	}

	/**
	 * mobile未在服务器端注册
	 * 
	 */
	@Override
	public void onMobileNotExist() {
		this.loading.dismiss();
		// 启动第2步，输入验证码
		Intent intent = new Intent(this, VcodeActivity.class);
		intent.putExtra("mobile", et_mobile.getText().toString());
		this.startActivityForResult(intent, 1);
	}

	/**
	 * 网络错误
	 * 
	 */
	@Override
	public void onNetworkError() {
		// The null check covers a network error that arrives before any dialog was created.
		if (loading != null)
			this.loading.dismiss();
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
