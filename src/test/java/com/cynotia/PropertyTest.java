/*
 * Checks the property tab and the money screens it leads to, with users seeded through loginAs
 * against the stub server. The bound user "tok-bound" with bind code "HP001" gets real figures,
 * while "tok-unbound" with an empty bind code and the token "expired" drive the other branches.
 * Charge, withdraw, bind and bid screens are started directly with their extras and fed typed
 * input. They are then checked by toast text or by the URL that the next screen's WebView loads,
 * started through follow.
 */
package com.cynotia;

import static com.cynotia.Screens.opened;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.cynotia.activity.MainActivity;
import com.cynotia.activity.UcAgreementActivity;
import com.cynotia.heepay.BidActivity;
import com.cynotia.heepay.BindActivity;
import com.cynotia.heepay.ChargeActivity;
import com.cynotia.heepay.WithdrawActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest extends WithStubServer {

	private static MainActivity propertyTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rb)).check(R.id.rb_property);
		return main;
	}

	private static String web(Activity a) {
		return webUrl(a, R.id.heepay_bind_webview);
	}

	@Test
	public void propertyTabShowsTheFiguresAndItsRowsOpenTheirScreens() throws Exception {
		loginAs("13800000001", "tok-bound", "HP001");
		MainActivity main = propertyTab();
		// All figures come from one server reply, so the test waits for the balance before reading
		// the rest.
		StubServer.until(() -> text(main, R.id.tv_money).length() > 0);
		assertEquals("12.35", text(main, R.id.tv_yesterday_profit));
		assertEquals("5000.00", text(main, R.id.tv_bid_money));
		assertEquals("1000.00", text(main, R.id.tv_money));
		assertEquals("321.50", text(main, R.id.tv_total_profit));
		assertEquals("前15%", text(main, R.id.tv_profit_rank));

		click(main, R.id.rl_charge);
		Intent charge = shadowOf(main).getNextStartedActivity();
		assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
		// Charge receives the balance as a float extra, and the delta of 0 demands exactly 1000.
		assertEquals(1000f, charge.getFloatExtra("money", 0), 0);
		click(main, R.id.rl_withdraw);
		assertEquals(WithdrawActivity.class.getName(), opened(main));
		click(main, R.id.rl_record);
		assertTrue(web(follow(main)).endsWith("/uc/mybid?token=tok-bound"));

		// Login comes first, then the bind: a logged-in user who is not bound is sent to bind.
		StubServer.until(() -> app().getCurrentUser().getMoney() == 1000f);
		app().getCurrentUser().setBindCode("");
		click(main, R.id.rl_charge);
		assertEquals(BindActivity.class.getName(), opened(main));
	}

	@Test
	public void rowsWorkForAUserWhoLogsInAfterTheTabWasBuilt() throws Exception {
		MainActivity main = propertyTab();
		// With no user stored, the tab ends in the login toast; the test waits for it so the later
		// login does not overlap that first load.
		toast("请登录账号");
		loginAs("13800000001", "tok-bound", "HP001");
		((RadioGroup) main.findViewById(R.id.rb)).check(R.id.rb_more);
		((RadioGroup) main.findViewById(R.id.rb)).check(R.id.rb_property);
		StubServer.until(() -> text(main, R.id.tv_money).equals("1000.00"));
		click(main, R.id.rl_charge);
		assertEquals(ChargeActivity.class.getName(), opened(main));
	}

	@Test
	public void unknownTokenLogsOutWithAMessage() throws Exception {
		loginAs("13800000001", "expired", "HP001");
		propertyTab();
		// The token "expired" is unknown to the stub, so the test waits for the login toast before
		// checking that the user was logged out.
		toast("请登录账号");
		assertFalse(app().getCurrentUser().isLogin());
	}

	@Test
	public void chargeRefusesAnEmptyAmountThenOpensTheChargePage() throws Exception {
		loginAs("13800000001", "tok-bound", "HP001");
		Intent intent = new Intent(app(), ChargeActivity.class).putExtra("money", 1000f);
		ChargeActivity a = Screens.start(ChargeActivity.class, intent);
		// The balance reaches this screen only through the "money" extra and is shown with two
		// decimals.
		assertEquals("1000.00", text(a, R.id.tv_money_01));
		click(a, R.id.btn_next);
		assertEquals("请输入正确的金额。", Screens.toast());
		type(a, R.id.edit_num, "500");
		click(a, R.id.btn_next);
		assertEquals("https://api.service.example/api/index.php/Home/charge/docharge?money=500&token=tok-bound",
				web(follow(a)));
	}

	@Test
	public void withdrawKeepsWithinTheBalanceThenOpensTheWithdrawPage() throws Exception {
		loginAs("13800000001", "tok-bound", "HP001");
		Intent intent = new Intent(app(), WithdrawActivity.class).putExtra("money", 1000f);
		WithdrawActivity a = Screens.start(WithdrawActivity.class, intent);
		// 1000.5 is over the 1000 balance, and 0 is refused as an invalid amount; neither starts a
		// screen, as the null check below confirms.
		type(a, R.id.edit_num, "1000.5");
		click(a, R.id.btn_next);
		assertEquals("金额超出最大金额。", Screens.toast());
		type(a, R.id.edit_num, "0");
		click(a, R.id.btn_next);
		assertEquals("请输入正确的金额。", Screens.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		type(a, R.id.edit_num, "1000");
		click(a, R.id.btn_next);
		assertEquals("https://api.service.example/api/index.php/Home/withdraw/dowithdraw?money=1000&token=tok-bound",
				web(follow(a)));
	}

	@Test
	public void bindSendsTheRealNameAndIdNumberToTheBindPage() throws Exception {
		loginAs("13800000002", "tok-unbound", "");
		BindActivity a = Screens.start(BindActivity.class);
		type(a, R.id.et_realname, "李四");
		type(a, R.id.et_idno, "110101199002022345");
		click(a, R.id.btn_next);
		assertTrue(web(follow(a)).endsWith(
				"/bind/dobind?real_name=%E6%9D%8E%E5%9B%9B&idno=110101199002022345&token=tok-unbound"));
	}

	@Test
	public void bidChecksTheAmountInOrderThenOpensTheBidPage() throws Exception {
		loginAs("13800000001", "tok-bound", "HP001");
		Intent intent = new Intent(app(), BidActivity.class).putExtra("project", 1);
		BidActivity a = Screens.start(BidActivity.class, intent);
		// The screen refreshes the user and loads the product behind its loading dialog.
		StubServer.until(() -> app().getCurrentUser().getMoney() == 1000f && !ShadowDialog.getLatestDialog().isShowing());

		type(a, R.id.edit_num, "500");
		click(a, R.id.btn_next);
		// The checks run in a fixed order: agreement box, empty amount, zero, balance, then an
		// amount rule that 150 fails and 500 passes. Each refusal shows its own toast and opens no
		// screen.
		assertEquals("请阅读协议，是否同意", Screens.toast());
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
		type(a, R.id.edit_num, "");
		click(a, R.id.btn_next);
		assertEquals("金额不能为空", Screens.toast());
		// ".0" parses as zero, so it passes the empty check and is stopped by the zero check.
		type(a, R.id.edit_num, ".0");
		click(a, R.id.btn_next);
		assertEquals("金额不能为0", Screens.toast());
		type(a, R.id.edit_num, "1100");
		click(a, R.id.btn_next);
		// 1100 is over the 1000 balance the screen refreshed above.
		assertEquals("余额不足，请充值", Screens.toast());
		type(a, R.id.edit_num, "150");
		click(a, R.id.btn_next);
		assertEquals("请输入正确的金额", Screens.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// No more than what is still open on the product (75000) can be entered.
		type(a, R.id.edit_num, "80000");
		// Typing 80000 is capped to the product's open 75000, written back in float form.
		assertEquals("75000.0", text(a, R.id.edit_num));

		type(a, R.id.edit_num, "500");
		click(a, R.id.btn_next);
		assertTrue(web(follow(a)).endsWith("/bid/dobid?money=500&project=1&token=tok-bound"));

		// A second screen on the same intent shows the balance, the ticket and today's date in
		// y-M-d form, so single-digit months and days have no leading zero.
		BidActivity again = Screens.start(BidActivity.class, intent);
		assertEquals("1000.00", text(again, R.id.tv_heepay_money));
		assertEquals("50.00", text(again, R.id.tv_ticket));
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(new Date()), text(again, R.id.tv_date));
		click(again, R.id.tv_buy_agreement);
		Activity agreement = follow(again);
		assertTrue(agreement instanceof UcAgreementActivity);
		// The agreement page is opened with a token parameter in its URL.
		assertTrue(web(agreement).contains("/index/agreement?token="));
	}
}
