/*
 * Feedback form that takes an email address and a message, checks that neither is blank, and sends
 * them through the API as a FeedbackInformation. The outcome comes back through the listener
 * callbacks as a toast. On success the form stays open with its text intact.
 */
package com.cynotia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.api.CynotiaApi;
import com.cynotia.model.FeedbackInformation;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener,
		CynotiaApi.ApiErrorListener, CynotiaApi.FeedbackListener {
	CynotiaApi api;
	private ImageView iv_fh;
	private EditText et_feedback_email;
	private EditText et_feedback;
	private Button bt_feedback;
	private CynotiaApplication app;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		app = ((CynotiaApplication) this.getApplication());
		api = app.getApi();
		iv_fh = (ImageView) findViewById(R.id.iv_fh);
		et_feedback_email = (EditText) findViewById(R.id.et_feedback_email);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		bt_feedback = (Button) findViewById(R.id.bt_feedback);
		iv_fh.setOnClickListener(this);
		bt_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fh:
			finish();
			break;
		case R.id.bt_feedback:
			FeedBack();
			break;
		}
	}

	private void FeedBack() {
		String email = et_feedback_email.getText().toString().trim();
		String feedback = et_feedback.getText().toString().trim();
		// Only emptiness is checked after trimming, so whitespace-only input is rejected and any
		// non-blank text is accepted as the address.
		if (email.isEmpty() || feedback.isEmpty()) {
			Toast.makeText(this, "内容或地址不能为空", Toast.LENGTH_SHORT).show();
		} else {
			FeedbackInformation fi = new FeedbackInformation();
			fi.setFeedback(feedback);
			fi.setFeedbackEmail(email);
			// Passes this activity as both the feedback and the error listener, so the reply lands
			// in onFeedbackOk or onNetworkError.
			this.app.getApi().Feedback(this, fi, this, this);
		}
	}

	@Override
	public void onFeedbackOk() {
		Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNetworkError() {
		// Every network failure shows the same generic feedback-error message.
		Toast.makeText(this, "反馈错误", Toast.LENGTH_SHORT).show();
	}
	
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
