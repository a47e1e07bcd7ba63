// Stand-in for the ShareSDK one-key share dialog, which no registry serves: show() hands the title,
// text and url to Android's own share chooser (ACTION_SEND), where the user picks the app.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	// The chooser itself offers the apps, so these settings of the SDK's own dialog have no use.
	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Ignored here, while ShareSDK's OnekeyShare leaves the named platform out of its grid; the
	 * chooser lists every app that accepts plain text.
	 */
	public void addHiddenPlatform(String name) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			// This failure is the only thing that reaches the callback, with a null platform and
			// action 0. The chooser reports no choice, so unlike ShareSDK this stub never calls
			// onComplete or onCancel.
			if (callback != null) {
				callback.onError(null, 0, e);
			}
		}
	}
}
