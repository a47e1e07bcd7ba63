/*
 * Hosts a WebView that opens a bundled page and intercepts its navigation. Links whose decoded
 * form starts with "action:" are read as JSON commands, and only while the current page is a
 * bundled asset. A "share" command opens the one-key share dialog, with url placeholders filled
 * from the logged-in user's serialized fields. Every other link loads in the same WebView. A
 * chrome client drives the progress bar and turns JavaScript alerts into toasts.
 */
package com.cynotia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.login.LoginMobileActivity;
import com.cynotia.model.User;

import fr.castorflex.android.smoothprogressbar.ContentLoadingSmoothProgressBar;

import java.net.URLDecoder;

/**
 * 邀请好友页面
 */
public class InviteWebActivity extends Activity implements View.OnClickListener {
	private WebView invite_webview;
	private ImageView iv_fh;
	private ContentLoadingSmoothProgressBar progressbar;
	private CynotiaApplication app;
	/**
	 * Holds the most recently parsed command; showShare receives only its "data" object.
	 */
	JsonObject jsonObj;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		iv_fh = (ImageView) findViewById(R.id.iv_fh);
		invite_webview = (WebView) findViewById(R.id.invite_webview);
		progressbar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progressbar);
		int[] colors = getResources().getIntArray(R.array.pocket_bar_colors);
		progressbar.setSmoothProgressDrawableColors(colors);
		app = (CynotiaApplication) getApplication();
		invite_webview.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The decoded form is used only to detect commands; ordinary links are loaded with
				// the original encoded url.
				String decoded = URLDecoder.decode(url);
				// "action:" links carry a JSON command from the page
				if (decoded.startsWith("action:")) {
					// only pages bundled with the app may issue commands
					String current = view.getUrl();
					if (current == null
							|| !current.startsWith("file:///android_asset/")) {
						return true;
					}
					// Drops the 7-character "action:" prefix, e.g. action:{"method":"share"}
					// leaves {"method":"share"}. Text that is not a JSON object throws from
					// getAsJsonObject, and nothing here catches it.
					String json = decoded.substring(7, decoded.length());
					JsonParser parser = new JsonParser();

					jsonObj = parser.parse(json).getAsJsonObject();
					// A command with another method or no method is ignored, but still returns
					// true, so the WebView never tries to open the action link.
					if (jsonObj.get("method") != null
							&& jsonObj.get("method").getAsString()
									.equals("share")) {
						showShare(jsonObj.get("data").getAsJsonObject());
					}
					return true;
				}
				// Loads the link inside this WebView rather than handing it to an external
				// browser.
				view.loadUrl(url);
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		invite_webview.setWebChromeClient(new MyChromeClient());
		invite_webview.loadUrl("file:///android_asset/a.html");
		iv_fh.setOnClickListener(this);
	}

	private class MyChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// Hidden once loading completes and shown again when a new load reports progress below
			// 100.
			if (newProgress == 100) {

				progressbar.setVisibility(View.GONE);
			}

			else {
				if (progressbar.getVisibility() == View.GONE) {
					progressbar.setVisibility(View.VISIBLE);

				}
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			// Confirming releases the page's blocked alert() call; returning true suppresses the
			// default dialog in favour of the toast.
			result.confirm();
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fh:
			finish();
			break;
		}
	}

	private void showShare(JsonObject jsonObj) {
		// Requires a non-empty "parameter" array; without one the request is dropped, whether or
		// not the user is logged in.
		if (jsonObj.get("parameter").getAsJsonArray().size() > 0) {
			User u = app.getCurrentUser();
			Gson gson = new Gson();
			JsonElement jsonElement = gson.toJsonTree(u);
			// A logged-out user is sent to login with request code 1; this class handles no
			// result, so the share is not retried afterwards.
			if (u.isLogin()) {

				ShareSDK.initSDK(this);
				OnekeyShare oks = new OnekeyShare();
				String url = jsonObj.get("url").getAsString();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				// fill the "attribute_<i>" placeholders with the user's fields
				JsonArray ja = jsonObj.get("parameter").getAsJsonArray();
				// Placeholder i names a key in Gson's serialization of the user: with parameter
				// ["k"] and a serialized k of 42, each "attribute_0" in the url becomes "42". Each
				// listed key must exist there.
				for (int i = 0; i < ja.size(); i++) {
					String oldStr = "attribute_" + i;
					String newStr = jsonElement.getAsJsonObject()
							.get(ja.get(i).getAsString()).getAsString();
					url = url.replaceAll(oldStr, newStr);
				}
				oks.setText(jsonObj.get("description").getAsString());
				oks.setTitle(jsonObj.get("title").getAsString());
				oks.setImageUrl(jsonObj.get("image").getAsString());
				oks.setUrl(url);
				oks.setTitleUrl(url);
				oks.show(this);
			} else {
				Intent intent = new Intent(this.getApplicationContext(),
						LoginMobileActivity.class);
				startActivityForResult(intent, 1);
			}
		}
	}
}
