/*
 * Customer-service screen that reacts to two taps: the feedback row opens FeedbackActivity, and
 * the back icon finishes this screen.
 */
package com.cynotia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cynotia.R;

/**
 * 客服中心
 */
public class ServeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiyt_service);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.iv_fh).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.iv_fh:
			finish();
			break;
		default:
			break;
		}
	}
}
