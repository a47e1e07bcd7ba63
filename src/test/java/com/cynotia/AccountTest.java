/*
 * Drives the account screen, the main screen's more tab and the feedback form through Robolectric,
 * with the stub server answering the app. loginAs sets up a stored user, Screens starts screens
 * and taps on them, and StubServer.until waits for server-driven changes before anything is
 * asserted. The tests check what each screen shows and which screen a tap opens, both logged out
 * and logged in.
 */
package com.cynotia;

import static com.cynotia.Screens.opened;
import static com.cynotia.Screens.app;
import static com.cynotia.Screens.click;
import static com.cynotia.Screens.follow;
import static com.cynotia.Screens.loginAs;
import static com.cynotia.Screens.sharedText;
import static com.cynotia.Screens.text;
import static com.cynotia.Screens.toast;
import static com.cynotia.Screens.type;
import static com.cynotia.Screens.webUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.cynotia.activity.AboutActivity;
import com.cynotia.activity.AccountActivity;
import com.cynotia.activity.FeedbackActivity;
import com.cynotia.activity.MainActivity;
import com.cynotia.activity.ServeActivity;
import com.cynotia.activity.UcPointActivity;
import com.cynotia.heepay.BindActivity;
import com.cynotia.login.ChangePasswordActivity;
import com.cynotia.login.LoginMobileActivity;
import com.cynotia.util.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WithStubServer {

	/**
	 * Builds the main screen through its whole lifecycle, then checks the more radio button to
	 * switch to the settings tab.
	 */
	private static MainActivity moreTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rb)).check(R.id.rb_more);
		return main;
	}

	@Test
	public void accountScreenShowsTheMaskedUserAndBindState() throws Exception {
		loginAs("13800000001", "tok-bound", "HP001");
		AccountActivity a = Screens.start(AccountActivity.class);
		// Waits until the server's data has filled the ticket field before reading the other
		// fields.
		StubServer.until(() -> text(a, R.id.tv_ticket).equals("50.00"));
		assertEquals("13800000001", text(a, R.id.tv_my_setting_account_mobile));
		// The name shows as an asterisk followed by its last character. The 18-digit ID keeps its
		// first six and last four digits, with eight asterisks between them.
		assertEquals("*三", text(a, R.id.tv_real_name));
		assertEquals("110101********1234", text(a, R.id.tv_idno));
		assertEquals("已绑定", text(a, R.id.tv_judge_binding));
		click(a, R.id.rl_password_manage);
		assertEquals(ChangePasswordActivity.class.getName(), opened(a));

		// An empty bind code makes isBind false, so the screen reads unbound and its heepay row
		// opens BindActivity.
		loginAs("13800000002", "tok-unbound", "");
		AccountActivity unbound = Screens.start(AccountActivity.class);
		assertEquals("未绑定", text(unbound, R.id.tv_judge_binding));
		click(unbound, R.id.rl_hfb);
		assertEquals(BindActivity.class.getName(), opened(unbound));

		// Before the server answers (here it never does), the stored user shows masked too.
		loginAs("13800000001", "expired", "HP001");
		app().getCurrentUser().setRealName("张三");
		app().getCurrentUser().setIdno("110101199001011234");
		AccountActivity stored = Screens.start(AccountActivity.class);
		assertEquals("*三", text(stored, R.id.tv_real_name));
		assertEquals("110101********1234", text(stored, R.id.tv_idno));
	}

	@Test
	public void moreTabOffersLoginUntilLoggedInThenLogout() throws Exception {
		MainActivity main = moreTab();
		View login = main.findViewById(R.id.bt_login);
		View logout = main.findViewById(R.id.btn_logout);
		// Logged out, the login button shows and logout is invisible; the account, points and
		// login taps all lead to the mobile login screen.
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(View.INVISIBLE, logout.getVisibility());
		click(main, R.id.my_setting_account);
		assertEquals(LoginMobileActivity.class.getName(), opened(main));
		click(main, R.id.my_setting_integral);
		assertEquals(LoginMobileActivity.class.getName(), opened(main));
		click(main, R.id.bt_login);
		assertEquals(LoginMobileActivity.class.getName(), opened(main));
		click(main, R.id.my_setting_about);
		// The about tap opens a web screen whose address carries a token parameter, even when no
		// user is logged in.
		assertTrue(webUrl(follow(main), R.id.heepay_bind_webview).contains("/index/about?token="));
		click(main, R.id.my_setting_serve);
		assertEquals(ServeActivity.class.getName(), opened(main));

		loginAs("13800000001", "tok-bound", "HP001");
		MainActivity loggedIn = moreTab();
		// Waits for the server to fill in the username, which the invite link needs.
		StubServer.until(() -> "zhang".equals(app().getCurrentUser().getUsername()));
		click(loggedIn, R.id.my_setting_friend);
		// The share intent's text ends with the invite link built from the user's mobile and
		// username.
		assertTrue(sharedText(shadowOf(loggedIn).getNextStartedActivity())
				.endsWith("http://share.example/User/inputMobile?inv_mobile=13800000001&inv_uid=zhang"));
		assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.btn_logout).getVisibility());
		assertEquals(View.INVISIBLE, loggedIn.findViewById(R.id.bt_login).getVisibility());
		click(loggedIn, R.id.my_setting_account);
		assertEquals(AccountActivity.class.getName(), opened(loggedIn));
		click(loggedIn, R.id.my_setting_integral);
		Activity points = follow(loggedIn);
		assertTrue(points instanceof UcPointActivity);
		// The points screen is a web page with the user's token appended to its address.
		assertTrue(webUrl(points, R.id.heepay_bind_webview).endsWith("/uc/point?token=tok-bound"));
		click(loggedIn, R.id.btn_logout);
		assertFalse(app().getCurrentUser().isLogin());
		// Logout stores an empty token instead of removing the key, so the null default is not
		// what comes back.
		assertEquals("", SharePreUtil.getString(app(), "token", null));
		assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.bt_login).getVisibility());
		assertEquals(View.INVISIBLE, loggedIn.findViewById(R.id.btn_logout).getVisibility());
	}

	@Test
	public void feedbackNeedsBothFieldsAndReachesTheServer() throws Exception {
		ServeActivity serve = Screens.start(ServeActivity.class);
		click(serve, R.id.rl_feedback);
		FeedbackActivity a = (FeedbackActivity) follow(serve);
		type(a, R.id.et_feedback, "很好用");
		click(a, R.id.bt_feedback);
		// With only the feedback text filled in, the form shows the empty-field toast.
		assertEquals("内容或地址不能为空", Screens.toast());
		type(a, R.id.et_feedback_email, "me@example.com");
		click(a, R.id.bt_feedback);
		toast("反馈成功");
		// Waits until the stub server prints a line with the address and the text it received.
		StubServer.waitForLine("feedback from me@example.com: 很好用");
	}
}
