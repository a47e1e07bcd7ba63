/*
 * Drives MainActivity under Robolectric against the stub API server, then reads views, started
 * intents or the stored user back through the Screens helpers. Each test first builds the screen
 * with startMain, which runs the main looper until the home product name is filled. The tests
 * cover tab switching and restoring a saved login that the server then refreshes. They also cover
 * the home product and banner rotation, which screen buy opens for each login and bind state,
 * sharing, and the two-press back exit.
 */
package com.cynotia;

import static com.cynotia.Screens.opened;
import static com.cynotia.Screens.app;
import static com.cynotia.Screens.click;
import static com.cynotia.Screens.loginAs;
import static com.cynotia.Screens.sharedText;
import static com.cynotia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.cynotia.activity.MainActivity;
import com.cynotia.activity.ProductActivity;
import com.cynotia.heepay.BidActivity;
import com.cynotia.heepay.BindActivity;
import com.cynotia.login.LoginMobileActivity;
import com.cynotia.progresswheel.ProgressWheel;
import com.cynotia.util.SharePreUtil;
import com.cynotia.view.ContentViewPager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithStubServer {

	private static MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab fills its product from a server reply, so returning earlier would leave
		// later reads of the home views empty; until fails the test after 10 s.
		StubServer.until(() -> text(main, R.id.tv_product_name).length() > 0);
		return main;
	}

	@Test
	public void startsOnHomeTabAndTabsSwitchPageAndTitle() throws Exception {
		MainActivity main = startMain();
		ContentViewPager pager = main.findViewById(R.id.layout_content);
		RadioGroup tabs = main.findViewById(R.id.rb);
		assertEquals("今日推荐", text(main, R.id.tv_title));
		assertEquals(0, pager.getCurrentItem());
		// The three arrays line up by index: checking tab i must set title i and pager page i. The
		// home tab is checked last so that returning to page 0 is covered too.
		int[] ids = {R.id.rb_product, R.id.rb_property, R.id.rb_more, R.id.rb_Recommend};
		String[] titles = {"理财计划", "我的财产", "更多", "今日推荐"};
		int[] pages = {1, 2, 3, 0};
		for (int i = 0; i < ids.length; i++) {
			tabs.check(ids[i]);
			assertEquals(titles[i], text(main, R.id.tv_title));
			assertEquals(pages[i], pager.getCurrentItem());
		}
	}

	@Test
	public void restoresTheStoredUserAndRefreshesItFromTheServer() throws Exception {
		SharePreUtil.saveString(app(), "token", "tok-bound");
		SharePreUtil.saveString(app(), "mobile", "13800000001");
		// Running onCreate again makes the application pick up the token and mobile saved just
		// above, as a fresh launch would.
		app().onCreate();
		assertEquals("tok-bound", app().getCurrentUser().getToken());
		startMain();
		// The money of 1000 comes only from the server's reply, so waiting for it shows the
		// refresh ran before the real name is checked both in memory and in preferences.
		StubServer.until(() -> app().getCurrentUser().getMoney() == 1000f);
		assertEquals("张三", app().getCurrentUser().getRealName());
		assertEquals("张三", SharePreUtil.getString(app(), "real_name", ""));
	}

	@Test
	public void homeTabShowsTheRecommendedProductAndTheBanners() throws Exception {
		MainActivity main = startMain();
		assertEquals("稳盈宝1号", text(main, R.id.tv_product_name));
		assertEquals("车辆抵押 按月付息", text(main, R.id.tv_product_desc));
		assertEquals("75000元", text(main, R.id.tv_home_residuev_money));
		assertEquals("3个月", text(main, R.id.tv_home_repay_time));
		assertEquals("12.5%", text(main, R.id.tv_home_rate));
		ProgressWheel wheel = main.findViewById(R.id.pw_home_buy);
		assertEquals(90, wheel.getProgress());
		assertEquals("25%", wheel.getText());
		ViewPager banners = main.findViewById(R.id.viewPager);
		StubServer.until(() -> banners.getAdapter() != null);
		assertEquals(2, banners.getAdapter().getCount());
		// Advancing the looper clock by four seconds must move the banner pager from item 0 to
		// item 1 without any touch.
		shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals(1, banners.getCurrentItem());
	}

	@Test
	public void homeActionsOpenDetailsAndBuyByTheUsersState() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.rl_details);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("product", 0));
		// The same activity is checked in three user states: no user goes to login, a user with an
		// empty bind code goes to bind, and a user with a bind code gets the bid screen.
		click(main, R.id.bt_buy);
		assertEquals(LoginMobileActivity.class.getName(), opened(main));
		loginAs("13800000002", "tok-unbound", "");
		click(main, R.id.bt_buy);
		assertEquals(BindActivity.class.getName(), opened(main));
		loginAs("13800000001", "tok-bound", "HP001");
		click(main, R.id.bt_buy);
		Intent bid = shadowOf(main).getNextStartedActivity();
		assertEquals(BidActivity.class.getName(), bid.getComponent().getClassName());
		// The bid screen takes the id under the "project" key, while the details screen above
		// takes it under "product".
		assertEquals(1, bid.getIntExtra("project", 0));
	}

	@Test
	public void shareIconHandsTheShareToTheChooser() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.iv_sd);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("我是示例理财 http://sharesdk.cn", sharedText(chooser));
	}

	@Test
	public void firstBackPressOnlyTellsHowToLeaveAndClearsAfterTwoSeconds() throws Exception {
		MainActivity main = startMain();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", Screens.toast());
		assertFalse(main.isFinishing());
		// The flag is a static field, hence get(null), and the test reaches it by reflection
		// because nothing else shows its value.
		Field isExit = MainActivity.class.getDeclaredField("isExit");
		isExit.setAccessible(true);
		assertTrue((Boolean) isExit.get(null));
		// 2.3 s of real time leaves 300 ms past the two-second reset, so a slightly late clear
		// still passes.
		Thread.sleep(2300);
		assertFalse((Boolean) isExit.get(null));
	}
}
