/*
 * Lets a signed-in user change their password. The back image closes the screen. The confirm
 * button reads the three fields, checks that the new password matches its confirmation, and sends
 * the old and new passwords with the stored user's token through the application's API object.
 * This activity is passed as both the result listener and the error listener, so the server's
 * answer arrives in onOk, onUserNotExist, onPasswordError, onElse or onNetworkError. Each of these
 * shows a short toast. Analytics sessions are opened and closed in onResume and onPause.
 */
package com.cynotia.login;

import android.app.Activity;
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
import com.cynotia.api.CynotiaApi.ApiErrorListener;
import com.cynotia.api.CynotiaApi.ChangepasswordListener;
import com.cynotia.model.User;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends Activity implements
		OnClickListener, ChangepasswordListener, ApiErrorListener {
	private EditText et_my_oldpassword;
	private EditText et_my_newpassword;
	private EditText et_my_confirm_password;
	private Button btn_confirm;
	private ImageView iv_fh;
	private CynotiaApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android rejects the call, so
		// it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_reset);
		app = (CynotiaApplication) getApplication();
		et_my_oldpassword = (EditText) findViewById(R.id.et_my_oldpassword);
		et_my_newpassword = (EditText) findViewById(R.id.et_my_newpassword);
		et_my_confirm_password = (EditText) findViewById(R.id.et_my_confirm_password);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		iv_fh = (ImageView) findViewById(R.id.iv_fh);
		iv_fh.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fh:
			finish();
			break;
		case R.id.btn_confirm:
			ChangePassword();
			break;
		default:
			break;
		}

	}

	/**
	 * 修改密码
	 */
	private void ChangePassword() {
		String oPassword = et_my_oldpassword.getText().toString().trim();
		String nPassword = et_my_newpassword.getText().toString().trim();
		String cPassword = et_my_confirm_password.getText().toString().trim();
		// The comparison is made after trimming, so "abc" and "abc " count as equal, and two empty
		// fields also match and go on to the request.
		if (!nPassword.equals(cPassword)) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不同", Toast.LENGTH_SHORT).show();
		} else {
			User user = new User();
			// The request is authorised by the token of the stored user, so getCurrentUser must return
			// a signed-in user when this screen is used.
			user.setToken(app.getCurrentUser().getToken());
			user.setPassword(oPassword);
			user.setNewpassword(nPassword);
			// This activity is given as both listener kinds, so whichever reply comes back lands
			// in one of the callbacks below.
			app.getApi().changepassword(this, user, this, this);
		}

	}

	@Override
	public void onNetworkError() {
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onOk() {
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
				.show();
		// Only success closes the screen; every failure only shows a toast and keeps the typed
		// fields for another try.
		finish();
	}

	@Override
	public void onUserNotExist() {
		Toast.makeText(getApplicationContext(), "用户不存在", Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onPasswordError() {
		Toast.makeText(getApplicationContext(), "您输入的密码错误", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onElse() {
		Toast.makeText(getApplicationContext(), "修改有误", Toast.LENGTH_SHORT)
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
