/*
 * Resets a forgotten password for the number given in the "mobile" extra. The user enters a
 * verification code and a new password, and the next button sends the number, password and code to
 * the API; the button is enabled only once the code has four or more characters. The screen
 * requests no code when it opens. Tapping the resend text requests a code and starts a 60-second
 * countdown: a daemon Timer ticks on its own thread and posts messages to a Handler, which updates
 * the text on the main thread and reattaches the click listener when the count ends. Replies
 * arrive in the listener callbacks, which show toasts; success and network errors also close the
 * screen.
 */
package com.cynotia.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.cynotia.api.CynotiaApi.ResetPasswordListener;
import com.cynotia.api.CynotiaApi.VcodeListener;
import com.cynotia.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends Activity implements OnClickListener,
		ResetPasswordListener, ApiErrorListener, VcodeListener {

	private CynotiaApplication app;
	private EditText reset_password_vcode;
	private Button btn_next;
	private CynotiaApi api;
	private String mobile;
	private EditText et_vcode;
	private TextView tv_mobile;
	private TextView tv_resend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置标题栏不可见
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		app = (CynotiaApplication) getApplication();
		api = app.getApi();
		mobile = getIntent().getStringExtra("mobile");
		tv_resend = (TextView) findViewById(R.id.tv_resend);
		tv_resend.setOnClickListener(this);
		reset_password_vcode = (EditText) findViewById(R.id.reg_password_vcode);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_vcode = (EditText) findViewById(R.id.editview_vcode);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_mobile.setText(mobile);
		et_vcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button is enabled at four or more characters and disabled again if deletions
				// bring the text below four, so "123" leaves it off and "1234" turns it on.
				if (s.length() >= 4) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btn_next.setOnClickListener(this);
		findViewById(R.id.iv_fh).setOnClickListener(this);
	}

	private Timer timer;
	private int second;
	/**
	 * The Handler is created while the activity is constructed on the main thread, so messages
	 * posted from the timer thread are handled where the views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message with what set to 1 is a tick that shows the seconds left. Any other value
			// ends the countdown and restores both the resend text and its listener.
			if (msg.what == 1) {
				tv_resend.setText("重发" + second + "秒");
			} else {
				tv_resend.setText("重新发送");
				tv_resend.setOnClickListener(ResetPasswordActivity.this);
			}
		}
	};

	private void resetTimer() {
		// Removing the listener blocks a second resend, and a second timer, until the countdown
		// ends.
		tv_resend.setOnClickListener(null);
		second = 60;
		// true makes the timer thread a daemon, so it does not keep the process alive.
		timer = new Timer(true);
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				// Trace: second starts at 60. The first tick sends what 1 and leaves 59, which the
				// text shows. The tick that finds second at 1 sends what 2, cancels the timer and
				// leaves 0, so there are 60 ticks in all.
				if (second > 1) {
					message.what = 1;
				} else {
					message.what = 2;
					// Cancelling from inside run lets the current run finish, so this final
					// message is still sent.
					timer.cancel();
				}
				second--;
				handler.sendMessage(message);
			}
		};
		// The first tick comes after one second, then one every second.
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from a screen started for a result closes this one and passes the result
		// on.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 一些点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fh:
			finish();
			break;
		case R.id.btn_next:
			resetPassword();
			break;
		case R.id.tv_resend:
			vcode();
			break;
		default:
			break;
		}
	}

	/**
	 * 重设密码
	 */
	private void resetPassword() {
		// reset_password_vcode supplies the new password.
		String password = reset_password_vcode.getText().toString().trim();
		String vcode = et_vcode.getText().toString().trim();
		// Reads the extra again instead of using the field; both hold the same number.
		String mobile = getIntent().getStringExtra("mobile");
		// The emptiness checks run after trimming, so a password made only of spaces is refused.
		if (password.isEmpty() || vcode.isEmpty()) {
			Toast.makeText(getApplicationContext(), "密码或验证码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			User user = new User();
			user.setMobile(mobile);
			user.setPassword(password);
			user.setVcode(vcode);
			app.getApi().resetpassword(this, user, this, this);
		}
	}

	/**
	 * 重发验证码
	 */
	private void vcode() {
		User user = new User();
		user.setMobile(mobile);
		// The request is sent and the countdown started at once, without waiting for onVcodeOk.
		app.getApi().Vcode(this, user, this, this);
		resetTimer();
	}

	/**
	 * 网络错误
	 */
	@Override
	public void onNetworkError() {
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
				.show();
		// A network failure on either request closes the screen, while the other errors only show
		// a toast.
		finish();
	}

	@Override
	public void onVcodeOk() {
	}

	@Override
	public void onOk() {
		Toast.makeText(getApplicationContext(), "重设密码成功", Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	@Override
	public void onVCodeTimeout() {
		Toast.makeText(getApplicationContext(), "验证码已过期", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onVcodeError() {
		Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onUserNotExist() {
		Toast.makeText(getApplicationContext(), "用户不存在", Toast.LENGTH_SHORT)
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

	@Override
	protected void onDestroy() {
		// A running countdown would go on posting to this closed screen.
		if (timer != null) {
			// timer stays null until the first resend tap, hence the check.
			timer.cancel();
		}
		super.onDestroy();
	}
}
