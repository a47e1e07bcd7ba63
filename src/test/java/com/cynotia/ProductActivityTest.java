/*
 * Opens ProductActivity for product ids the stub serves and checks what the screen shows and where
 * its controls lead. open starts the screen with a "product" extra and waits until both the name
 * and the countdown text are filled, since both come from server replies. Tests then read views,
 * the latest alert dialog or the next started intent. Product 1 is open for bids, product 2 is
 * fully funded and product 3 is used for its id in page URLs.
 */
package com.cynotia;

import static com.cynotia.Screens.opened;
import static com.cynotia.Screens.click;
import static com.cynotia.Screens.follow;
import static com.cynotia.Screens.sharedText;
import static com.cynotia.Screens.text;
import static com.cynotia.Screens.webUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynotia.activity.ProductActivity;
import com.cynotia.login.LoginMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest extends WithStubServer {

	private static ProductActivity open(int id) throws Exception {
		Intent intent = new Intent(Screens.app(), ProductActivity.class).putExtra("product", id);
		ProductActivity a = Screens.start(ProductActivity.class, intent);
		// Both texts must be non-empty, as the countdown text can be filled apart from the product
		// fields.
		StubServer.until(() -> text(a, R.id.tv_product).length() > 0 && text(a, R.id.tv_enddate).length() > 0);
		return a;
	}

	@Test
	public void showsTheProductWithARunningCountdown() throws Exception {
		ProductActivity a = open(1);
		assertEquals("稳盈宝1号", text(a, R.id.tv_product));
		assertEquals("12.5", text(a, R.id.tv_rate));
		assertEquals("100000元", text(a, R.id.tv_borrow_amount));
		assertEquals("75000元", text(a, R.id.tv_residuev_money));
		assertEquals("3", text(a, R.id.tv_repay_time));
		assertEquals("个月", text(a, R.id.tv_date_type));
		assertEquals("付息还本 ", text(a, R.id.tv_loantype));
		// Ten days from the product's creation, which the stub set when it started.
		assertTrue(text(a, R.id.tv_enddate), text(a, R.id.tv_enddate).matches("9天23时(59|58)分\\d+秒"));
		String before = text(a, R.id.tv_enddate);
		// Waiting for the text to change shows the countdown keeps ticking rather than being set
		// once.
		StubServer.until(() -> !text(a, R.id.tv_enddate).equals(before));
		click(a, R.id.btn_bid_now);
		assertEquals(LoginMobileActivity.class.getName(), opened(a));
	}

	@Test
	public void countdownStopsWhenTheScreenCloses() throws Exception {
		Intent intent = new Intent(Screens.app(), ProductActivity.class).putExtra("product", 1);
		// The screen is built with its own controller instead of Screens.start so the test can
		// drive it through pause, stop and destroy.
		ActivityController<ProductActivity> screen = Robolectric.buildActivity(ProductActivity.class, intent).setup();
		ProductActivity a = screen.get();
		StubServer.until(() -> text(a, R.id.tv_enddate).length() > 0);
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		String last = text(a, R.id.tv_enddate);
		// Any tick still scheduled after destroy would change the text during this sleep and the
		// next idle; equal text shows the countdown stopped.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(last, text(a, R.id.tv_enddate));
	}

	@Test
	public void fullyFundedProductCannotBeBid() throws Exception {
		ProductActivity a = open(2);
		assertEquals("30", text(a, R.id.tv_repay_time));
		assertEquals("天", text(a, R.id.tv_date_type));
		assertEquals("到期本息", text(a, R.id.tv_loantype));
		assertEquals("-----", text(a, R.id.tv_enddate));
		Button bid = a.findViewById(R.id.btn_bid_now);
		assertEquals("已满镖", bid.getText().toString());
		// The fully funded button keeps its label but must not take clicks and must use the gray
		// background resource.
		assertFalse(bid.isClickable());
		assertEquals(R.drawable.bt_bg_gray, shadowOf(bid.getBackground()).getCreatedFromResId());
	}

	@Test
	public void calculatorRefusesEmptyInputAndComputesTheInterest() throws Exception {
		ProductActivity a = open(1);
		click(a, R.id.calculator);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View form = dialog.getWindow().getDecorView();
		// Both fields are still empty on this first click, so only the toast is checked and no
		// result is read.
		form.findViewById(R.id.bt_js).performClick();
		assertEquals("金额或天数不能为空", Screens.toast());
		((TextView) form.findViewById(R.id.et_je)).setText("1000");
		((TextView) form.findViewById(R.id.et_qx)).setText("10");
		form.findViewById(R.id.bt_js).performClick();
		// 1000 at 12.5% for 10 days: 342.47 hundredths of a yuan, rounded, in yuan.
		assertEquals("3.42", text(form, R.id.tv_sy));
	}

	@Test
	public void productPagesOpenForTheProductsId() throws Exception {
		ProductActivity a = open(3);
		int[] rows = {R.id.tv_particulars, R.id.tv_dealfiles, R.id.rl_bid_list};
		// Each row's page URL ends with the product id and an empty token, since no user is logged
		// in here.
		String[] urls = {"deal/getdealweb?id=3&token=", "deal/dealfiles?id=3&token=", "deal/bidlist?id=3&token="};
		for (int i = 0; i < rows.length; i++) {
			click(a, rows[i]);
			// follow starts the screen the click asked for, so its WebView's loaded URL can be
			// read.
			Activity page = follow(a);
			assertTrue(webUrl(page, R.id.heepay_bind_webview), webUrl(page, R.id.heepay_bind_webview).endsWith(urls[i]));
		}
	}

	@Test
	public void shareHandsTheProductToTheChooser() throws Exception {
		ProductActivity a = open(1);
		click(a, R.id.tv_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text joins the product's term and rate from the stub data with a share link
		// that carries id 1.
		assertEquals("示例理财安全可靠的投资标的，期限3个月,年化收益12.5% http://share.example/Deal/dealDetail?id=1",
				sharedText(chooser));
	}
}
