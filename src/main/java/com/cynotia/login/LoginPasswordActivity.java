/*
 * Second login step for a number the server already knows. The login button builds a User from the
 * "mobile" extra and the typed password and sends it to the API, and this activity receives the
 * reply. On success the returned user is stored in the application and saved, and the screen
 * finishes with RESULT_OK. The reset link forwards the same mobile number to
 * ResetPasswordActivity, which is started without a result.
 */
package com.cynotia.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.api.CynotiaApi;
import com.cynotia.api.CynotiaApi.ApiErrorListener;
import com.cynotia.api.CynotiaApi.LoginListener;
import com.cynotia.model.User;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录界面2：在这里输入登录密码
 */
public class LoginPasswordActivity extends Activity implements LoginListener,
		ApiErrorListener {

	private String mobile;
	private CynotiaApplication app;
	private Button btn_loginin;
	private EditText et_mobile_password;
	private TextView tv_resetpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置标题栏不可见
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);

		btn_loginin = (Button) findViewById(R.id.btn_login);
		et_mobile_password = (EditText) findViewById(R.id.et_mobile_password);
		tv_resetpassword = (TextView) findViewById(R.id.tv_resetpassword);
		app = (CynotiaApplication) getApplication();
		/**
		 * 登录
		 */
		btn_loginin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				User u = new User();
				// The number is read again from the launching intent on each tap and kept in the
				// field.
				mobile = intent.getStringExtra("mobile");
				u.setUsername(mobile);
				// The password is sent as typed, without the trimming that the change and reset
				// screens apply.
				u.setPassword(et_mobile_password.getText().toString());
				CynotiaApi api = app.getApi();
				api.login(LoginPasswordActivity.this, u,
						LoginPasswordActivity.this,
						LoginPasswordActivity.this);

			}

		});

		/**
		 * 重设密码
		 */
		tv_resetpassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPasswordActivity.this,
						ResetPasswordActivity.class);
				intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
				// Plain startActivity, so when the reset screen finishes the user comes back here
				// to log in.
				startActivity(intent);
			}
		});
	}

	/**
	 * 登录成功
	 * 
	 */
	@Override
	public void onOk(User u) {
		// Makes the server's user the application's current user and then saves it;
		// ChangePasswordActivity later reads that user's token through getCurrentUser.
		app.setUser(u);
		app.saveUser();
		// LoginMobileActivity receives this result and closes with RESULT_OK in turn.
		this.setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * 帐户不存在
	 * 
	 */
	@Override
	public void onUserNotExist() {
		Toast.makeText(getApplicationContext(), "用户不存在", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 密码错误，请重新输入
	 * 
	 */
	@Override
	public void onPasswordError() {
		Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 网络错误
	 * 
	 */
	@Override
	public void onNetworkError() {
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
