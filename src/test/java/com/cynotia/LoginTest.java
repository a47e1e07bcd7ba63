/*
 * Walks the login, registration, password reset and password change screens against the stub
 * server. Helpers start a screen, type, tap and then wait with StubServer.until for the server's
 * answer. smsCode reads the code the server sent, and printed searches the server's log of
 * requests. enterMobile shows the server choosing the next screen: a known mobile opens the
 * password screen, and a new one opens the code screen.
 */
package com.cynotia;

import static com.cynotia.Screens.app;
import static com.cynotia.Screens.click;
import static com.cynotia.Screens.follow;
import static com.cynotia.Screens.loginAs;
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
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynotia.login.ChangePasswordActivity;
import com.cynotia.login.LoginMobileActivity;
import com.cynotia.login.LoginPasswordActivity;
import com.cynotia.login.ResetPasswordActivity;
import com.cynotia.login.VcodeActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithStubServer {

	/** Enters the mobile on the first login screen and follows to the screen the server's answer opens. */
	private static Activity enterMobile(String mobile) throws Exception {
		LoginMobileActivity a = Screens.start(LoginMobileActivity.class);
		type(a, R.id.et_mobile, mobile);
		click(a, R.id.btn_login_next);
		// The next screen depends on the server's answer, so this waits until some activity has
		// been started.
		StubServer.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return follow(a);
	}

	private static LoginPasswordActivity passwordScreen(String mobile) {
		Intent intent = new Intent(app(), LoginPasswordActivity.class).putExtra("mobile", mobile);
		// Starts the password screen directly, skipping the mobile check.
		return Screens.start(LoginPasswordActivity.class, intent);
	}

	private static void logIn(LoginPasswordActivity a, String password) throws Exception {
		type(a, R.id.et_mobile_password, password);
		click(a, R.id.btn_login);
		// A successful login finishes the screen with RESULT_OK.
		StubServer.until(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	private static void waitForCountdownTick(TextView resend) throws Exception {
		// Matches 50 to 59 seconds left, which means the countdown has started and ticked within
		// its first ten seconds.
		StubServer.until(() -> resend.getText().toString().matches("重发5[0-9]秒"));
	}

	/** Lets the code screen's countdown reach its end at once rather than in a minute. */
	private static void endCountdown(VcodeActivity a, TextView resend) throws Exception {
		Field second = VcodeActivity.class.getDeclaredField("second");
		second.setAccessible(true);
		// With one second left, the next tick ends the countdown and the resend text turns into a
		// clickable span.
		second.set(a, 1);
		StubServer.until(() -> resend.getText() instanceof Spanned);
	}

	@Test
	public void knownMobileLogsInWithItsPassword() throws Exception {
		LoginMobileActivity first = Screens.start(LoginMobileActivity.class);
		type(first, R.id.et_mobile, "1380000000");
		click(first, R.id.btn_login_next);
		// A ten-digit number fails the local check with a toast and starts no screen.
		assertEquals("请输入正确的手机号码", Screens.toast());
		assertEquals(null, shadowOf(first).getNextStartedActivity());

		LoginPasswordActivity a = (LoginPasswordActivity) enterMobile("13800000001");
		type(a, R.id.et_mobile_password, "wrong");
		click(a, R.id.btn_login);
		toast("密码错误");
		logIn(a, "pass1");
		// The password travels in the body of an https POST, never in a URL.
		assertTrue(StubServer.printed("^POST https://api.lending.example/api/index.php/Home/user/login$"));
		assertFalse(StubServer.printed("password="));
		assertTrue(app().getCurrentUser().isLogin());
		assertEquals("13800000001", app().getCurrentUser().getMobile());
		assertTrue(app().getCurrentUser().isBind());

		LoginPasswordActivity unknown = passwordScreen("13899999999");
		type(unknown, R.id.et_mobile_password, "x");
		click(unknown, R.id.btn_login);
		// The server also refuses a mobile it does not know, here on the password screen.
		toast("用户不存在");
	}

	@Test
	public void newMobileRegistersWithTheSmsCode() throws Exception {
		VcodeActivity a = (VcodeActivity) enterMobile("13811111111");
		assertEquals("13811111111", text(a, R.id.tv_mobile));
		String code = StubServer.smsCode("13811111111");
		TextView resend = a.findViewById(R.id.tv_resend);
		waitForCountdownTick(resend);
		endCountdown(a, resend);
		assertEquals(" 重新发送", resend.getText().toString());
		// The clickable span covers all five characters of " 重新发送", leading space included.
		assertEquals(1, ((Spanned) resend.getText()).getSpans(0, 5, ClickableSpan.class).length);

		assertFalse(a.findViewById(R.id.btn_next).isEnabled());
		type(a, R.id.edit_vcode, "000");
		assertFalse(a.findViewById(R.id.btn_next).isEnabled());
		// Picks a six-digit code that is sure to differ from the real one, so the wrong-code toast
		// appears.
		type(a, R.id.edit_vcode, code.equals("000000") ? "111111" : "000000");
		type(a, R.id.reg_password_vcode, "secret");
		click(a, R.id.btn_next);
		// The agreement box has to be ticked before any code check, so this toast comes first.
		assertTrue(Screens.toast().startsWith("请确认，是否同意"));
		((CheckBox) a.findViewById(R.id.cb_vcode)).setChecked(true);
		click(a, R.id.btn_next);
		toast("验证码错误，请重试");
		type(a, R.id.edit_vcode, code);
		click(a, R.id.btn_next);
		toast("注册成功");
		assertTrue(a.isFinishing());
		assertEquals("13811111111", app().getCurrentUser().getMobile());
		assertTrue(app().getCurrentUser().isLogin());

		// The agreement link opens a web page whose address names agreement2.
		click(a, R.id.tv_jcm_agreement);
		assertTrue(webUrl(follow(a), R.id.heepay_bind_webview).contains("/index/agreement2?token="));
	}

	@Test
	public void knownMobileCannotRegisterAgain() throws Exception {
		Intent intent = new Intent(app(), VcodeActivity.class).putExtra("mobile", "13800000002");
		VcodeActivity a = Screens.start(VcodeActivity.class, intent);
		type(a, R.id.edit_vcode, StubServer.smsCode("13800000002"));
		type(a, R.id.reg_password_vcode, "secret");
		((CheckBox) a.findViewById(R.id.cb_vcode)).setChecked(true);
		click(a, R.id.btn_next);
		// The server refuses a mobile that is already registered.
		toast("已注册账号");

		// Two taps on resend leave one countdown, one second a tick.
		TextView resend = a.findViewById(R.id.tv_resend);
		endCountdown(a, resend);
		ClickableSpan span = ((Spanned) resend.getText()).getSpans(0, 5, ClickableSpan.class)[0];
		span.onClick(resend);
		span.onClick(resend);
		StubServer.until(() -> resend.getText().toString().startsWith("重发"));
		// A real sleep followed by an idle gives a second countdown, had one started, the chance
		// to tick before the check.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("重发59秒", resend.getText().toString());
	}

	@Test
	public void passwordIsResetWithTheSmsCodeAndThenLogsIn() throws Exception {
		LoginPasswordActivity login = passwordScreen("13800000003");
		click(login, R.id.tv_resetpassword);
		ResetPasswordActivity a = (ResetPasswordActivity) follow(login);
		assertEquals("13800000003", text(a, R.id.tv_mobile));
		type(a, R.id.editview_vcode, "1234");
		type(a, R.id.reg_password_vcode, "new3");
		click(a, R.id.btn_next);
		// The stale code is refused as expired before a new code has been requested.
		toast("验证码已过期");

		// Tapping resend asks the server for a fresh code, which smsCode then reads.
		click(a, R.id.tv_resend);
		String code = StubServer.smsCode("13800000003");
		TextView resend = a.findViewById(R.id.tv_resend);
		waitForCountdownTick(resend);
		type(a, R.id.editview_vcode, code);
		click(a, R.id.btn_next);
		toast("重设密码成功");
		// The new password works on a fresh login screen.
		logIn(passwordScreen("13800000003"), "new3");
	}

	@Test
	public void passwordIsChangedWhenBothNewOnesMatchAndTheOldOneIsRight() throws Exception {
		loginAs("13800000004", "tok-change", "");
		ChangePasswordActivity a = Screens.start(ChangePasswordActivity.class);
		type(a, R.id.et_my_oldpassword, "pass4");
		type(a, R.id.et_my_newpassword, "new4");
		type(a, R.id.et_my_confirm_password, "new5");
		click(a, R.id.btn_confirm);
		// A confirmation that does not match the new password is refused with its own toast.
		assertEquals("两次输入的密码不同", Screens.toast());
		type(a, R.id.et_my_confirm_password, "new4");
		type(a, R.id.et_my_oldpassword, "wrong");
		click(a, R.id.btn_confirm);
		// The server's answer refuses a wrong old password.
		toast("您输入的密码错误");
		type(a, R.id.et_my_oldpassword, "pass4");
		click(a, R.id.btn_confirm);
		toast("修改成功");
		assertTrue(a.isFinishing());
		assertTrue(StubServer.printed("^POST https://api.lending.example/api/index.php/Home/user/changepassword$"));
		assertFalse(StubServer.printed("password="));
		// The new password then logs in.
		logIn(passwordScreen("13800000004"), "new4");
	}
}
