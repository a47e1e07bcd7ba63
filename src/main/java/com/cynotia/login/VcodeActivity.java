/*
 * Registration step for a mobile number the server does not know yet. On opening it starts a
 * 60-second countdown and requests a verification code for the "mobile" extra. The user enters the
 * code and a password and must tick the terms checkbox; the next button, enabled at four or more
 * code characters, then sends the number, password and code to register. A daemon Timer posts a
 * message each second to a Handler on the main thread, and when the count ends the resend text
 * becomes a clickable span that requests a new code and restarts the countdown. On success the new
 * user is stored and saved, and the screen finishes with RESULT_OK for LoginMobileActivity.
 */
package com.cynotia.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.activity.UcJcmAgreement;
import com.cynotia.api.CynotiaApi;
import com.cynotia.api.CynotiaApi.ApiErrorListener;
import com.cynotia.api.CynotiaApi.RegisterListener;
import com.cynotia.api.CynotiaApi.VcodeListener;
import com.cynotia.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于注册界面中，并输入验证码。
 * 
 * 如果完全注册成功，把结果返回给上一界面。
 * 
 */
public class VcodeActivity extends Activity implements OnClickListener,
		RegisterListener, ApiErrorListener, VcodeListener {

	private CynotiaApplication app;
	private EditText reg_password_vcode;
	private Button btn_next;
	private ImageView iv_fh;
	CynotiaApi api;
	private TextView tv_mobile;
	private EditText et_vcode;
	private TextView tv_resend;
	private TextView tv_jcm_agreement;
	private CheckBox cb_vcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vcode);
		app = (CynotiaApplication) getApplication();
		api = app.getApi();

		// 上一个Activity的intent
		Intent intent = getIntent();
		// Kept only as a local; later methods read the extra again from getIntent().
		String mobile = intent.getStringExtra("mobile");
		tv_resend = (TextView) findViewById(R.id.tv_resend);
		reg_password_vcode = (EditText) findViewById(R.id.reg_password_vcode);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_vcode = (EditText) findViewById(R.id.edit_vcode);
		iv_fh = (ImageView) findViewById(R.id.iv_fh);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		cb_vcode = (CheckBox) findViewById(R.id.cb_vcode);
		tv_jcm_agreement = (TextView) findViewById(R.id.tv_jcm_agreement);
		tv_mobile.setText(mobile);
		et_vcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the same four-character rule as the reset screen: "123" keeps next disabled
				// and "1234" enables it.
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
		iv_fh.setOnClickListener(this);
		tv_jcm_agreement.setOnClickListener(this);

		// The countdown is started together with the first request, so no resend link appears
		// until 60 seconds have passed.
		resetTimer();
		vcode(mobile);
	}

	private Timer timer;
	private int second;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Shows the count that the timer thread has already decremented, so the first tick
				// shows 59.
				tv_resend.setText("重发" + second + "秒");
			} else {
				// The leading space shifts the text by one, so the span range 1 to 5 covers
				// exactly the four characters after it.
				Spannable span = Spannable.Factory.getInstance().newSpannable(
						" " + "重新发送");
				ClickableSpan clickSpan = new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						// Requests a code for the number from the intent and restarts the
						// countdown; the next tick replaces the span with plain countdown text.
						vcode(getIntent().getStringExtra("mobile"));
						resetTimer();
					}
				};

				span.setSpan(clickSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_resend.setText(span);
				// LinkMovementMethod routes taps on the text to the ClickableSpan; without it the
				// span would not respond.
				tv_resend.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	};

	/**
	 * No listener is detached here, because resend is reachable only through the span set when the
	 * countdown ends. A timer still running is cancelled first, so only one countdown runs.
	 */
	private void resetTimer() {
		if (timer != null) {
			timer.cancel();
		}
		second = 60;
		timer = new Timer(true);
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				// Trace as on the reset screen: starting from 60, the ticks send what 1 until
				// second is 1, then send what 2 and leave 0, after 60 seconds.
				if (second > 1) {
					message.what = 1;
				} else {
					message.what = 2;
					// Cancelling inside run lets this last run finish and post its message.
					timer.cancel();
				}
				second--;
				handler.sendMessage(message);
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * 接收下一步注册返回标识
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the result is passed up and the screen closes; any other result leaves it
		// open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 一些点击的事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fh:
			finish();
			break;
		case R.id.btn_next:
			register();
			break;
		case R.id.tv_resend:
			register();
			break;
		case R.id.tv_jcm_agreement:
			buyAgreement();
			break;
		default:
			break;
		}

	}

	/**
 	 * 购买协议条款
 	 */
	private void buyAgreement() {
		Intent intent = new Intent(this, UcJcmAgreement.class);
		startActivity(intent);
	}

	/**
	 * 注册
	 */
	private void register() {
		// reg_password_vcode supplies the password.
		String password = reg_password_vcode.getText().toString().trim();
		String vcode = et_vcode.getText().toString().trim();
		String mobile = getIntent().getStringExtra("mobile");
		if (password.isEmpty() || vcode.isEmpty()) {
			Toast.makeText(getApplicationContext(), "密码或验证码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The terms checkbox is tested only after both fields are non-empty, so the
			// empty-field message takes priority.
			if(!cb_vcode.isChecked()){
				Toast.makeText(this, "请确认，是否同意《家财猫服务条款》", Toast.LENGTH_SHORT).show();
				return;
			}
			User user = new User();
			user.setMobile(mobile);
			user.setPassword(password);
			user.setVcode(vcode);
			// Replies come back through this activity's listener callbacks below.
			app.getApi().register(this, user, this, this);
		}
	}

	/**
	 * 注册成功
	 */
	@Override
	public void onOk(User u) {
		Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT)
				.show();
		// Stores the user the same way a login does, so the user is signed in right after
		// registering.
		app.setUser(u);
		app.saveUser();
		this.setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * 用户已经存在 注册失败
	 */
	@Override
	public void onUserExist() {
		Toast.makeText(getApplicationContext(), "已注册账号", Toast.LENGTH_SHORT)
				.show();
		// The screen closes without setting a result; LoginMobileActivity then finishes too,
		// because it does not check the result code.
		finish();
	}

	/**
	 * 网络错误
	 */
	@Override
	public void onNetworkError() {
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT)
				.show();
		// Any network failure closes the screen, including one from the code request made on
		// opening.
		finish();
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile 接收验证码的手机号码
	 */
	private void vcode(String mobile) {
		User user = new User();
		user.setMobile(mobile);
		app.getApi().Vcode(this, user, this, this);
	}

	/**
	 * 重发验证码成功
	 */
	@Override
	public void onVcodeOk() {

	}

	/**
	 * 验证码超时
	 */
	@Override
	public void onVcodeTimeout() {
		Toast.makeText(getApplicationContext(), "验证码超时，请重试",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * 验证码错误
	 */
	@Override
	public void onVcodeError() {
		Toast.makeText(getApplicationContext(), "验证码错误，请重试",
				Toast.LENGTH_SHORT).show();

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
		timer.cancel();
		super.onDestroy();
	}
}
