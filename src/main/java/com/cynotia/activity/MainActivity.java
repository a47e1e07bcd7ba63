/*
 * Hosts the home screen, where a bottom radio bar drives four swipeable pages, a title follows the
 * chosen tab, and an icon opens sharing. onCreate binds the views and calls initData. initData
 * builds the pager list once, wires the adapter and listeners, selects the first tab, then
 * refreshes the user and starts the version check. Each page selection, and each result returned
 * to this activity, calls initData on the shown pager, so a page reloads whenever it is shown. The
 * version check answers through onVersion, and the back key goes through a two-press exit that
 * keys off a static flag.
 */
package com.cynotia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cynotia.CynotiaApplication;
import com.cynotia.Pager.MorePager;
import com.cynotia.Pager.ProductPager;
import com.cynotia.Pager.PropertyPager;
import com.cynotia.Pager.RecommendPager;
import com.cynotia.R;
import com.cynotia.api.CynotiaApi;
import com.cynotia.base.BasePager;
import com.cynotia.model.Version;
import com.cynotia.view.ContentViewPager;
import com.cynotia.view.LazyViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainActivity extends Activity implements View.OnClickListener,CynotiaApi.ServerVersionListener{
	
	private ImageView iv_sd;
	private ContentViewPager layout_content;
	private TextView tvTitle;
	private RadioGroup radio_group;
	
	private List<BasePager> pagerList;

	private CynotiaApplication app;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; asking for a window feature after content has been added
		// makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_home);
		iv_sd= (ImageView) findViewById(R.id.iv_sd);
		layout_content = (ContentViewPager) findViewById(R.id.layout_content);
		radio_group = (RadioGroup) findViewById(R.id.rb);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// The cast holds only if the manifest names CynotiaApplication as the application class;
		// that instance carries the API and the current user used below.
		app = (CynotiaApplication) getApplicationContext();
		iv_sd.setOnClickListener(this);
	
		initData();

	}
	

	/**
	 * The order of the pagers fixes their index, and indices 0 to 3 must match the setCurrentItem
	 * calls in CheckedChangeListeners. The tab listener is registered before check, so the check
	 * call already sets the first title.
	 */
	public void initData() {
		pagerList = new ArrayList<BasePager>();
		pagerList.add(new RecommendPager(this));
		pagerList.add(new ProductPager(this));
		pagerList.add(new PropertyPager(this));
		pagerList.add(new MorePager(this));
		
		//viewPager设置适配器
		layout_content.setAdapter(new MyPagerAdapter());
		
		//底部导航监听
		radio_group.setOnCheckedChangeListener(new CheckedChangeListeners());
		
		//viewPager监听
		layout_content.setOnPageChangeListener(new MyOnpageChangeListener());
		//设置第一页
		radio_group.check(R.id.rb_Recommend);
		
		//强制初始化第一页
		pagerList.get(0).initData();

		updateUserData();

	}
	
	/**
	 * The version result comes back through onVersion because this activity is passed as the
	 * listener. The push agent is enabled each time the activity is created.
	 */
	private void updateUserData() {
		app.updateUser();
		app.getApi().checkupdate(this, this, app);
		
		UmengUpdateAgent.update(this);
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable();
		
		
	}

	/**
	 * Each page key is the pager's own root view, so isViewFromObject can compare by identity and
	 * destroyItem can remove the key directly. The same root view is added again when the page is
	 * rebuilt.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagerList.get(position).getRootView());
			return pagerList.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}


	/**
	 * viewpager页面切换监听器
	 */
	class MyOnpageChangeListener implements LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Every selection reloads the page's data, even for a page shown before, and then
			// refreshes the current user.
			BasePager basePager = pagerList.get(position);
			basePager.initData();
			app.updateUser();

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	

	/**
	 * 底部导航监听器
	 */
	private class CheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each tab to the pager index built in initData and sets the matching title.
			// Swipes go through MyOnpageChangeListener, which touches neither the radio group nor
			// the title.
			switch (checkedId) {
				case R.id.rb_Recommend:
					layout_content.setCurrentItem(0);
					tvTitle.setText("今日推荐");
					break;
				case R.id.rb_product:
					layout_content.setCurrentItem(1);
					tvTitle.setText("理财计划");

					break;
				case R.id.rb_property:
					layout_content.setCurrentItem(2);
					tvTitle.setText("我的财产");
					break;
				case R.id.rb_more:
					layout_content.setCurrentItem(3);
					tvTitle.setText("更多");
					break;
					
			}

		}

	}
	
	/**
	 * Static, so the flag is shared by every instance of this activity and lasts until the process
	 * ends. It is written from the timer thread as well as from the UI thread.
	 */
	private static Boolean isExit = false;
	
	/**
	 * Every key, back included, returns false, and super is never called; back is handled only
	 * through exitBy2Click.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}
	
	/**
	 * The first back press sets the flag and shows a hint, and a timer clears the flag after 2000
	 * ms, then ends its own thread. A second press inside that window finishes the activity and
	 * ends the process.
	 */
	private void exitBy2Click() {
		
		final Timer tExit;
		if (isExit == false) {
			isExit = true; 
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; 
					tExit.cancel();
				}
			}, 2000); 
			
		} else {
			finish();
			System.exit(0);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sd:
			showShare();
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * ShareSDK is initialised on every press, before the share panel is built. The shared content
	 * is fixed and does not depend on the page shown.
	 */
	private void showShare() {
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 

		 // title标题
		oks.setTitle(getString(R.string.share));
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://sharesdk.cn");
		 // text是分享文本
		 oks.setText("我是示例理财");
		 // imagePath是图片的本地路径
		 oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
		 // url是分享内容的链接
		 oks.setUrl("http://sharesdk.cn");
		 // comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://sharesdk.cn");
		// 启动分享GUI
		 oks.show(this);
		 }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Reloads whichever pager is showing, for any request or result code, so data changed by a
		// child screen appears on return.
		int currentItem = layout_content.getCurrentItem();
		BasePager pager = pagerList.get(currentItem);
		pager.initData();
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onVersion(final Version v) {

		// Two tiers. When lessThanMin holds, the dialog cannot be cancelled and both buttons end
		// the process, the update button only after opening the download address. Otherwise, when
		// lessThan holds, an optional dialog lets the user carry on. If neither holds, nothing is
		// shown.
		if(Version.lessThanMin(v)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您的版本过低，需要更新以后使用")
					.setCancelable(false).setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Uri uri = Uri.parse(v.getDownUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
					System.exit(0);
				}
			}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					System.exit(0);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}else{
			if(Version.lessThan(v)){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("有最新版本，是否马上更新?")
						.setCancelable(false).setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Uri uri = Uri.parse(v.getDownUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(intent);
					}
				}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each onResume report is paired with the onPause report below, so the analytics library
		// can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
