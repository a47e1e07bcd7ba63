/*
 * Builds the settings page by inflating its layout and wiring five rows and two buttons to one
 * click handler that routes by view id. The account and points rows open their screen only when
 * the current user reports being logged in, and otherwise open the mobile login screen. The invite
 * row opens a share dialog built from the user's mobile and username. initData toggles which of
 * the login and logout buttons is visible, and logout clears the stored user and reruns initData
 * so the buttons swap at once. initView must run before initData or onClick, since both use fields
 * it sets.
 */
package com.cynotia.Pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.activity.AboutActivity;
import com.cynotia.activity.AccountActivity;
import com.cynotia.activity.ServeActivity;
import com.cynotia.activity.UcPointActivity;
import com.cynotia.base.BasePager;
import com.cynotia.login.LoginMobileActivity;

import java.util.HashMap;

public class MorePager extends BasePager implements View.OnClickListener{

	
	public MorePager(Activity activity) {
		super(activity);
	}
	private RelativeLayout my_setting_account;
	private RelativeLayout my_setting_integral;
	private RelativeLayout my_setting_serve;
	private RelativeLayout my_setting_about;
	private RelativeLayout my_setting_friend;
	private Button bt_login;
	private Button btn_logout;
	private CynotiaApplication app;
	@Override
	public View initView() {
		// Inflated with a null parent, so layout params on the XML root are not applied; the cast
		// requires that root to be a LinearLayout.
		LinearLayout view = (LinearLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.activity_my_setting,null);
		this.my_setting_account = (RelativeLayout) view.findViewById(R.id.my_setting_account);
		this.my_setting_integral = (RelativeLayout) view.findViewById(R.id.my_setting_integral);
		this.my_setting_serve = (RelativeLayout) view.findViewById(R.id.my_setting_serve);
		this.my_setting_about = (RelativeLayout) view.findViewById(R.id.my_setting_about);
		this.my_setting_friend = (RelativeLayout) view.findViewById(R.id.my_setting_friend);
		this.bt_login = (Button) view.findViewById(R.id.bt_login);
		this.btn_logout = (Button) view.findViewById(R.id.btn_logout);
	
		   // Cached because onClick, showShare and initData all read the current user through it.
		   app = (CynotiaApplication) activity.getApplication();
		
		my_setting_account.setOnClickListener(this);
		my_setting_integral.setOnClickListener(this);
		my_setting_friend.setOnClickListener(this);
		this.my_setting_serve.setOnClickListener(this);
		this.my_setting_about.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		
		return view;
	}
	@Override
	public void onClick(View v) {
		Context context = activity.getApplicationContext();
		// Seven views share this listener, and the id picks the branch; any other id falls to
		// default and does nothing.
		switch (v.getId()) {
			case R.id.my_setting_about:
				// The intent declared in this case stays in scope for later cases because every
				// case shares the switch block.
				Intent intent = new Intent(context, AboutActivity.class);
			
				activity.startActivity(intent);
			
				break;
			case R.id.my_setting_account:
				// Login state is checked at tap time, so logging in or out elsewhere changes the
				// destination without rebuilding the view.
				if (app.getCurrentUser().isLogin()) 
				{
					intent = new Intent(context, AccountActivity.class);
			
					activity.startActivity(intent);
				}
				else
				{
					intent = new Intent(context, LoginMobileActivity.class);
			
					activity.startActivity(intent);
				}
				break;
			case R.id.my_setting_integral:
				if (app.getCurrentUser().isLogin()) 
				{
					intent = new Intent(context,UcPointActivity.class);
			
					activity.startActivity(intent);
				}
				else
				{
					intent = new Intent(context, LoginMobileActivity.class);
			
					activity.startActivity(intent);
				}
				break;
			case R.id.my_setting_friend:
				showShare();
				break;
			case R.id.my_setting_serve:
				intent = new Intent(context, ServeActivity.class);
			
				activity.startActivity(intent);
			    break;
			case R.id.bt_login:
				 intent = new Intent(context, LoginMobileActivity.class);
				 // Started for a result with request code 1, unlike the screens above, so the
				 // hosting activity can react when login returns.
				 activity.startActivityForResult(intent,1);
				 
				break;
			 case R.id.btn_logout:
				// delUser blanks and persists the fields; initData then reads the cleared user and
				// swaps the two buttons.
				app.delUser();
				initData();
				break;
					default:
			    break;
		}
	}
	private void showShare() {
		 // The SDK is initialised on every share tap, before the dialog is built.
		 ShareSDK.initSDK(activity);
		 OnekeyShare oks = new OnekeyShare();
		
		 //关闭sso授权
		 oks.addHiddenPlatform(QZone.NAME); 
		 // QZone, QQ and short message are removed from the platform list, and SSO is turned off
		 // for authorisation.
		 oks.addHiddenPlatform(QQ.NAME);
		 oks.addHiddenPlatform(ShortMessage.NAME);
		 oks.disableSSOWhenAuthorize(); 
		
		 // title标题
		 oks.setTitle(activity.getString(R.string.share));
		 //text是分享文本
		 oks.setText("小伙伴们，我最近在示例平台上理财。年化收益率8%-17%,成功注册惊喜不断！我试了，你要不要来啊！");
		 oks.setImageUrl("http://share.example/Public/img/default.png");
		
		 // The invite link carries the current user's mobile and username as query parameters, so
		 // a user with blank fields shares a link with empty values.
		 oks.setUrl("http://share.example/User/inputMobile?inv_mobile=" + app.getCurrentUser().getMobile()
				 + "&inv_uid=" + app.getCurrentUser().getUsername());
		
		 // comment是我对这条分享的评论
		 oks.setComment("我是测试评论文本");
		
		
		
		 oks.setSite(activity.getString(R.string.app_name));
		
		
		 oks.setSiteUrl("http://sharesdk.cn");
		
		 // None of the callbacks touch the page; onError only prints an empty line, so success,
		 // cancel and failure all leave the view as it was.
		 oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				  System.out.println();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				
			}

			@Override
			public void onCancel(Platform platform, int action) {
				
			}
		});
		 
		 // 启动分享GUI
		 oks.show(activity);
		 }
	
	@Override
	public void initData() {
		// INVISIBLE keeps the hidden button's space in the layout, so the visible one does not
		// shift when they swap.
		if(app.getCurrentUser().isLogin())
		{
			btn_logout.setVisibility(View.VISIBLE);
			bt_login.setVisibility(View.INVISIBLE);
		}
		else
		{
			btn_logout.setVisibility(View.INVISIBLE);
			bt_login.setVisibility(View.VISIBLE);
		}
	}
}
