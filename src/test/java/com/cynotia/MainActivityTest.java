package com.cynotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynotia.activity.MainActivity;
import com.cynotia.view.ContentViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start(null);
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void startsOnHomeTabAndTabsSwitchPageAndTitle() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = main.findViewById(R.id.tv_title);
		ContentViewPager pager = main.findViewById(R.id.layout_content);
		RadioGroup tabs = main.findViewById(R.id.rb);
		assertEquals("今日推荐", title.getText().toString());
		assertEquals(0, pager.getCurrentItem());
		TextView name = main.findViewById(R.id.tv_product_name);
		StubServer.until(() -> name.getText().length() > 0);
		assertEquals("稳盈宝1号", name.getText().toString());
		int[] ids = {R.id.rb_product, R.id.rb_property, R.id.rb_more, R.id.rb_Recommend};
		String[] titles = {"理财计划", "我的财产", "更多", "今日推荐"};
		int[] pages = {1, 2, 3, 0};
		for (int i = 0; i < ids.length; i++) {
			tabs.check(ids[i]);
			assertEquals(titles[i], title.getText().toString());
			assertEquals(pages[i], pager.getCurrentItem());
		}
		assertTrue(main.getApplication() instanceof CynotiaApplication);
	}
}
