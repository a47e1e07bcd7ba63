/*
 * Shows one investment product with a live countdown, and hosts the share, detail, files,
 * bid-list, calculator and bid actions. onCreate reads the product id from the intent and asks the
 * API for it. The answer arrives in onProduct, or in onNetworkError on failure, and until
 * onProduct runs product is null, so the navigation and share handlers do nothing. onProduct fills
 * the views and stores the share fields and rate. It then either marks the product full or starts
 * a one-second timer: the timer thread decrements second, and handler redraws the remaining time
 * on the UI thread, until onDestroy cancels it.
 */
package com.cynotia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.api.CynotiaApi;
import com.cynotia.heepay.BidActivity;
import com.cynotia.heepay.BindActivity;
import com.cynotia.login.LoginMobileActivity;
import com.cynotia.model.Product;
import com.cynotia.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ProductActivity extends Activity implements View.OnClickListener,
	CynotiaApi.ProductListener,CynotiaApi.ApiErrorListener{
	private AlertDialog dialog;
	private ImageView iv_fh;
	private RelativeLayout tv_particulars;
	private RelativeLayout tv_dealfiles;
	private ImageView calculator;
	private Button btn_bid_now;
	private TextView tv_product;
	private TextView tv_rate;
	private TextView tv_sub_name;
	private TextView tv_borrow_amount;
	private TextView tv_residuev_money;
	private TextView tv_repay_time;
	private TextView tv_date_type;
	private TextView tv_loantype;
	private TextView tv_enddate;
	private TextView share;
	private RelativeLayout rl_bid_list;
	
	private CynotiaApi api;
	private CynotiaApplication app;
	private EditText et_je;
	private EditText et_qx;
	private TextView tv_sy;
	private ImageView iv_finish;
	private Button bt_js;
	/**
	 * Annual rate in percent, as shown on screen and in the share text. It stays 0 until onProduct
	 * runs, so the calculator gives 0.0 before then.
	 */
	private float rate;
	private int amount;
	private int term;
	float borrowamount;
	float loadmoney;
	private Product product;
	/**
	 * Replaced on each resetTimer call; onDestroy cancels whichever timer is current.
	 */
	private Timer timer;
	private String shareName;
	private int shareRepaytime;
	private float shareRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_presentation);
		
		iv_fh = (ImageView) findViewById(R.id.iv_fh);
		tv_particulars = (RelativeLayout) findViewById(R.id.tv_particulars);
		tv_dealfiles = (RelativeLayout) findViewById(R.id.tv_dealfiles);
		calculator = (ImageView) findViewById(R.id.calculator);
		btn_bid_now = (Button) findViewById(R.id.btn_bid_now);
		tv_product = (TextView) findViewById(R.id.tv_product);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_sub_name = (TextView) findViewById(R.id.tv_sub_name);
		tv_borrow_amount = (TextView) findViewById(R.id.tv_borrow_amount);
		tv_residuev_money = (TextView) findViewById(R.id.tv_residuev_money);
		tv_repay_time = (TextView) findViewById(R.id.tv_repay_time);
		tv_date_type= (TextView) findViewById(R.id.tv_date_type);
		tv_loantype = (TextView) findViewById(R.id.tv_loantype);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);
		rl_bid_list = (RelativeLayout) findViewById(R.id.rl_bid_list);
		share = (TextView) findViewById(R.id.tv_share);
		
		app = (CynotiaApplication) getApplication();
		api = app.getApi();
		
		// Defaults to id 1 when the extra is absent. This activity is both the result listener and
		// the error listener.
		int productid = getIntent().getIntExtra("product", 1);
		api.loadProduct(Product.class, productid,this,this);
		
		registOnclick();
		
	}
	@Override
	public void onProduct(Product p) {
		this.product =p;
		shareName = p.getName();
		shareRepaytime = p.getRepayTime();
		shareRate = p.getRate();
		tv_product.setText(p.getName());
		tv_rate.setText(p.getRate()+"");
		tv_sub_name.setText(p.getSubName());
		// Both amounts are cast to int, so fractions are cut off, not rounded: a remaining 1234.9
		// shows as 1234元.
		tv_borrow_amount.setText((int)p.getBorrowAmount()+"元");
		tv_residuev_money.setText((int)(p.getBorrowAmount()-p.getLoadMoney())+"元");
		tv_repay_time.setText(p.getRepayTime()+"");
	 rate=p.getRate();
//判断天、月，等额本息、付息还本、到期本息
		
		if(p.getRepayTimeType()==1){
			// Type 1 is read as months and any other value as days. The share text applies the
			// same rule.
			tv_date_type.setText("个月");
		}else{
			tv_date_type.setText("天");
		}
		
		// Loan types 0, 1 and 2 each set a label; any other value leaves the layout's own text.
		if(p.getLoantype()==0){
			tv_loantype.setText("等额本息");
		}
		if(p.getLoantype()==1){
			tv_loantype.setText("付息还本 ");
		}
		if(p.getLoantype()==2){
			tv_loantype.setText("到期本息");
		}
		
		
		// The product counts as full only when the lent amount equals the borrowed amount. The
		// button is then greyed and made unclickable, and no countdown starts.
		if(p.getLoadMoney()==p.getBorrowAmount()){
			tv_enddate.setText("-----");
			btn_bid_now.setText("已满镖");
			btn_bid_now.setBackgroundResource(R.drawable.bt_bg_gray);
			btn_bid_now.setClickable(false);
		}else{
			// Seconds left are the end period in days times 86400 minus the time already elapsed,
			// so both times are taken as seconds. Example: enddate 3 with 100000 seconds elapsed
			// gives 259200 − 100000 = 159200. A result of 0 or less makes the first tick cancel
			// the timer and show zero.
			second = p.getEnddate()*24*60*60-(p.getCurrentTime()-p.getCreateTime());
			resetTimer();
		}
		
	}

	/**
	 * Created with the activity on the UI thread, so messages sent from the timer thread are
	 * handled there and may touch the views. Example: second 93784 splits into 1 day (86400), 2
	 * hours (7384 / 3600), 3 minutes (184 / 60) and 4 seconds.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			int day = second/(24*60*60);
			int hour = second%(24*60*60)/(60*60);
			int minute= second%(24*60*60)%(60*60)/60;
			int sec= second%60;
			tv_enddate.setText(day+"天"+hour+"时"+minute+"分"+sec+"秒");
		}
	};
	private int second;
	@Override
	public void onNetworkError() {
		// Only reports the failure. No retry is made, and product stays null, so the guarded
		// buttons keep doing nothing.
		Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
		
	}

	private void registOnclick() {
		tv_particulars.setOnClickListener(this);
		tv_dealfiles.setOnClickListener(this);
		calculator.setOnClickListener(this);
		btn_bid_now.setOnClickListener(this);
		iv_fh.setOnClickListener(this);
		rl_bid_list.setOnClickListener(this);
		share.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fh:
			finish();
			break;

		case R.id.tv_share:
			if(product != null){
				showShare();
			}
			break;
			
		case R.id.tv_particulars:
			if(product != null){
				Intent intent = new Intent(this,ProductDetailActivity.class);
				intent.putExtra("product", product.getId());
				startActivity(intent);
			}
			break;

		case R.id.tv_dealfiles:
			if(product != null){
				Intent intent = new Intent(this,ProductFilesActivity.class);
				intent.putExtra("product", product.getId());
				startActivity(intent);
			}
			break;
		case R.id.rl_bid_list:
			if(product != null){
				Intent intent = new Intent(this,BidListActivity.class);
				intent.putExtra("product", product.getId());
				startActivity(intent);
				
			}
			break;		
		case R.id.calculator:
			Calulator();
			break;
		
		case R.id.btn_bid_now:
			onBidClick();
			break;

		default:
			break;
		}
	}
	private void showShare() {
        // Four platforms are hidden from the panel. The text and link use the loaded product's
        // name, term, rate and id, and onClick reaches this method only once product is set.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //隐藏空间
        oks.addHiddenPlatform(QZone.NAME);
        //隐藏qq
        oks.addHiddenPlatform(QQ.NAME);
        //隐藏信息
        oks.addHiddenPlatform(ShortMessage.NAME);
        //隐藏新浪
        oks.addHiddenPlatform(SinaWeibo.NAME);
        //关闭sso授权
        oks.disableSSOWhenAuthorize(); 
        // title标题
        oks.setTitle(shareName);
        // titleUrl标题跳转链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("示例理财安全可靠的投资标的，期限"+shareRepaytime+(product.getRepayTimeType()==1?"个月":"天")+",年化收益"+shareRate+"%");
        oks.setImageUrl("http://share.example/Public/img/default.png");
        // url是分享内容的链接
        oks.setUrl("http://share.example/Deal/dealDetail?id="+product.getId());
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");
        
        // 启动分享GUI
        oks.show(this);
   }
	/**
	 * Builds a fresh dialog view on every press, and the field references point at the newest one.
	 * dialog is kept so that the close icon and onKeyDown can dismiss it.
	 */
	private void Calulator() {
		View layout = (LayoutInflater.from(this)).inflate(R.layout.mydialog,null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setCancelable(true);
		et_je =(EditText) layout.findViewById(R.id.et_je);
		et_qx =(EditText) layout.findViewById(R.id.et_qx);
		tv_sy =(TextView) layout.findViewById(R.id.tv_sy);
		iv_finish=(ImageView) layout.findViewById(R.id.iv_finish);
		bt_js=(Button) layout.findViewById(R.id.bt_js);
		bt_js.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(et_je.getText().toString().equals("")||et_qx.getText().toString().equals("")){
						Toast.makeText(ProductActivity.this, "金额或天数不能为空", Toast.LENGTH_SHORT).show();
					}else{
						amount  =  Integer.parseInt(et_je.getText().toString());
						term  =  Integer.parseInt(et_qx.getText().toString());
						//计算收益=投资金额*收益率/365*天数
						// 保留两位小数，第三位四舍五入
						double interest =Math.round(amount* rate/365.0F* term)/100.0;
						tv_sy.setText(interest+"");
					}
			}
		});
		iv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();//对话框消失
				
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * Checks run in order. A user who is not logged in gets the login screen, a logged-in user who
	 * is not bound gets the binding screen, and only then does a loaded product open the bid
	 * screen, which receives the id under the key project. All three use request code 1.
	 */
	private void onBidClick() {
		User u = app.getCurrentUser();
		if(!u.isLogin()){
			Intent intent = new Intent(this,LoginMobileActivity.class);
			startActivityForResult(intent, 1);
		}else if(!u.isBind()){
			Intent intent = new Intent(this,BindActivity.class);
			startActivityForResult(intent, 1);
		}else if(product != null){
			Intent intent = new Intent(this,BidActivity.class);
			intent.putExtra("project", product.getId());
			startActivityForResult(intent, 1);
		}
		
	}
	/**
	 * A daemon timer that ticks every 1000 ms, starting at once. When second drops below 1 it is
	 * cancelled, and that run posts one last update, which never counts below zero.
	 */
	private void resetTimer(){
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				if(second<1)
					timer.cancel();
				second = Math.max(second - 1, 0);
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	/**
	 * Runs for every key code. The dismiss is skipped until the calculator has been opened once,
	 * since dialog is null before Calulator runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 对话框消失
		if (dialog != null &&dialog.isShowing()) {
			dialog.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause report, so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The countdown's thread would go on ticking into this closed screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
