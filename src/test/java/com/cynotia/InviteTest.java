/*
 * Checks the invite web screen and the invite-friends screen without a stub server. The share link
 * is tapped by handing it straight to the WebView's client, and the intent that gets started shows
 * whether the app asked for a login or offered a share chooser.
 */
package com.cynotia;

import static com.cynotia.Screens.opened;
import static com.cynotia.Screens.app;
import static com.cynotia.Screens.loginAs;
import static com.cynotia.Screens.sharedText;
import static com.cynotia.Screens.webUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cynotia.activity.InviteFriendsActivity;
import com.cynotia.activity.InviteWebActivity;
import com.cynotia.login.LoginMobileActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/** Taps the share link of the bundled invite page. */
	private static void tapShare(InviteWebActivity a) throws Exception {
		String page;
		try (InputStream in = app().getAssets().open("a.html")) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Takes the first single-quoted href whose target starts with action:, which is the share
		// link.
		Matcher link = Pattern.compile("href='(action:[^']*)'").matcher(page);
		assertTrue(link.find());
		WebView web = a.findViewById(R.id.invite_webview);
		// Calls the client as the WebView would on navigation. A result of true means the app
		// handled the action itself instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
	}

	@Test
	public void invitePageSharesTheUsersLinkOrAsksToLogIn() throws Exception {
		InviteWebActivity a = Screens.start(InviteWebActivity.class);
		assertEquals("file:///android_asset/a.html", webUrl(a, R.id.invite_webview));
		WebView web = a.findViewById(R.id.invite_webview);
		// Reporting full progress hides the loading bar.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
		tapShare(a);
		// With no user logged in, sharing opens the mobile login screen.
		assertEquals(LoginMobileActivity.class.getName(), opened(a));

		loginAs("13800000001", "tok-bound", "HP001");
		app().getCurrentUser().setUsername("zhang");
		tapShare(a);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Once a user is logged in, sharing starts a chooser whose text ends with the invite link
		// built from the mobile and username.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(sharedText(chooser),
				sharedText(chooser).endsWith(" http://share.example/User/inputMobile?inv_mobile=13800000001&inv_uid=zhang"));
	}

	@Test
	public void inviteFriendsOpensTheInviteWebPageWithTheToken() {
		loginAs("13800000001", "tok-bound", "HP001");
		InviteFriendsActivity a = Screens.start(InviteFriendsActivity.class);
		// The token is appended to the invite page's address as a query parameter.
		assertEquals("http://192.168.1.90/mobile/jiqingyemian.html?token=tok-bound", webUrl(a, R.id.heepay_bind_webview));
	}
}
