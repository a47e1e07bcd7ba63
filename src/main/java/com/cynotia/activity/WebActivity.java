/*
 * Shows a server page in a WebView under a title, loading the address from getUrl() with the
 * current user's token appended as the token query parameter. Subclasses supply getUrl() and
 * getMyTitle(), and onCreate reads each of them once. MyWebViewClient keeps every navigation
 * inside the WebView. MyChromeClient drives the progress bar and turns JavaScript alerts into
 * toasts.
 */
package com.cynotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.model.User;

import fr.castorflex.android.smoothprogressbar.ContentLoadingSmoothProgressBar;

public class WebActivity extends Activity{
	private TextView title;
	private ImageView iv_fh;
	private ContentLoadingSmoothProgressBar progressbar;
	private WebView webView;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			WebActivity.this.finish();
		}
	};
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heepay);
		
		title = (TextView) findViewById(R.id.heepay_title);
		this.title.setText(getMyTitle());

		progressbar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progressbar);
		// The color array from resources is applied to the smooth progress drawable.
		int[] colors = getResources().getIntArray(R.array.pocket_bar_colors);
		progressbar.setSmoothProgressDrawableColors(colors);

		// 点击返回上一界面
		iv_fh = (ImageView) findViewById(R.id.iv_fh);
		iv_fh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.heepay_bind_webview);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyChromeClient());
		// 启用JS
		webView.getSettings().setJavaScriptEnabled(true);
		CynotiaApplication app = ((CynotiaApplication) getApplication());
		User user = app.getCurrentUser();
		// The text "token=" is appended directly to getUrl()'s result, so an override should end
		// in "?" or "&". For example, a prefix ending "…getdealweb?" with token "abc" becomes
		// "…getdealweb?token=abc".
		String url = getUrl() + "token=";
		url += user.getToken();
		webView.loadUrl(url);
	}
	
	protected String getUrl(){
		return null;
	}
	
	/**
	 * 
	 * @Title: getMyTitle
	 * @Description: 获取标题
	 */
	protected String getMyTitle() {
		// Default title; subclasses override it to label their own page.
		return "汇付宝";
	};
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	private class MyChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
         // At 100 the bar hides. Any lower value shows it again and sets its progress, so a later
         // navigation brings the bar back after a finished load.
         if (newProgress == 100) {  
	                // 网页加载完成  
			 progressbar.setVisibility(View.GONE);
	            }else{
	            	 if (progressbar.getVisibility() == View.GONE){  
							progressbar.setVisibility(View.VISIBLE);  
	            	 }  
						progressbar.setProgress(newProgress);   
	             }  
			super.onProgressChanged(view, newProgress);
		}
		
		// 自定义alert部分
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// confirm() lets the page's alert() call return. Returning true stops the default
			// dialog.
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			result.confirm();
			return true;
		}
	}
}
