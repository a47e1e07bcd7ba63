/*
 * Shows the current user's balance and profit figures, plus three rows for charge, withdraw and
 * bid records. Each row sends the user to login, account binding or the target screen. initView
 * finds the views and binds the row handlers only if the user is logged in at that moment.
 * initData asks the API for the property using the stored token, and onProperty keeps the result,
 * binds the handlers and fills the five text fields. A missing-token reply clears the stored user
 * and prompts for login.
 */
package com.cynotia.Pager;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.activity.UcBidRecordActivity;
import com.cynotia.api.CynotiaApi;
import com.cynotia.base.BasePager;
import com.cynotia.heepay.BindActivity;
import com.cynotia.heepay.ChargeActivity;
import com.cynotia.heepay.WithdrawActivity;
import com.cynotia.login.LoginMobileActivity;
import com.cynotia.model.Property;
import com.cynotia.model.User;

public class PropertyPager extends BasePager implements CynotiaApi.ProperyListener,CynotiaApi.ApiErrorListener{

	/**
	 * Null until the first onProperty; each row handler ignores taps while it is null.
	 */
	private Property property;
	private RelativeLayout rl_record;
	private RelativeLayout rl_charge;
	private RelativeLayout rl_withdraw;
	private TextView tv_money;
	private TextView tv_bid_money;
	private TextView tv_yesterday_profit;
	private TextView tv_total_profit;
	private TextView tv_profit_rank;
	private CynotiaApplication app;
	private CynotiaApi api;
	
	public PropertyPager(Activity activity) {
		super(activity);
	}
	
	
	@Override
	public View initView() {
		
		LinearLayout view = (LinearLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.activity_my_property,null);
		rl_record = (RelativeLayout) view.findViewById(R.id.rl_record);
		rl_charge = (RelativeLayout) view.findViewById(R.id.rl_charge);
		rl_withdraw = (RelativeLayout) view.findViewById(R.id.rl_withdraw);
		
		tv_yesterday_profit = (TextView) view.findViewById(R.id.tv_yesterday_profit);
		tv_bid_money= (TextView) view.findViewById(R.id.tv_bid_money);
		tv_money =  (TextView) view.findViewById(R.id.tv_money);
		tv_total_profit = (TextView) view.findViewById(R.id.tv_total_profit);
		tv_profit_rank = (TextView) view.findViewById(R.id.tv_profit_rank);
		
		  app =
			        (CynotiaApplication) activity.getApplication();
			    
			    
			    User u = app.getCurrentUser();
			    api = app.getApi();
			    
		// Rows get click handlers if the user was logged in when this view was built, else once the
		// property of a logged-in user arrives.
		if(u.isLogin())
		{
			  bindClick();			
		}
		
		return view;
	}
	/**
	 * Each call installs new listeners in place of any earlier ones, so calling it from both
	 * initView and onProperty leaves one handler per row.
	 */
	private void bindClick() {
		rl_charge.setOnClickListener(new View.OnClickListener() {
			       @Override
			       public void onClick(View v) {
			           if(property!=null)
			           {
			        	   User u = app.getCurrentUser();
												    
							// Login and binding are checked at tap time against the current user,
							// so a later logout sends the tap to login instead of the target
							// screen.
							if(!u.isLogin())
							{
								Intent intent = new Intent(activity.getApplicationContext(),LoginMobileActivity.class);
								activity.startActivityForResult(intent, 1);	
							}
							else if(!u.isBind())
							{
								Intent intent = new Intent(activity.getApplicationContext(),BindActivity.class);
								activity.startActivityForResult(intent, 1);								
							}
							else
							{
									Intent intent = new Intent(activity.getApplicationContext(),ChargeActivity.class);
				
				                    // The balance from the last loaded property is passed as the
				                    // money extra.
				                    intent.putExtra("money", property.getMoney());
				
				                    activity.startActivityForResult(intent, 1);
							}
			           }
			       }
			   });

		rl_withdraw.setOnClickListener(new View.OnClickListener() {
		       @Override
		       public void onClick(View v) {
		           if(property!=null)
		           {
		           
		        	   User u = app.getCurrentUser();
						
						if(!u.isLogin())
						{
							Intent intent = new Intent(activity.getApplicationContext(),LoginMobileActivity.class);
							activity.startActivityForResult(intent, 1);	
						}
						else if(!u.isBind())
						{
							Intent intent = new Intent(activity.getApplicationContext(),BindActivity.class);
							activity.startActivityForResult(intent, 1);								
						}
						else
						{
						    Intent intent = new Intent(activity.getApplicationContext(),WithdrawActivity.class);
				
						    intent.putExtra("money", property.getMoney());
				
						    activity.startActivityForResult(intent, 1);
						}
		           }
		       }
		   });
		
		rl_record.setOnClickListener(new View.OnClickListener() {
		       @Override
		       public void onClick(View v) {
		           if(property!=null)
		           {
					        
					        
					        User u = app.getCurrentUser();
					        
					        if(!u.isLogin())
					        {
					            Intent intent = new Intent(activity.getApplicationContext(),LoginMobileActivity.class);
					
					            activity.startActivityForResult(intent, 1);  
					        }
					        else if(!u.isBind())
					        {
					            Intent intent = new Intent(activity.getApplicationContext(),BindActivity.class);
					
					            activity.startActivityForResult(intent, 1);                         
					        }
					        else
					        {
					            // Unlike the other two rows, the record screen is started without
					            // requesting a result.
					            Intent intent = new Intent(activity.getApplicationContext(),UcBidRecordActivity.class);
					
					            activity.startActivity(intent);
					        }
		        	   
		           }
		       }
		   });
	}

	@Override
	public void initData() {
		// The token is read from the current user on each call rather than cached in this page.
		api.property(this, app.getCurrentUser().getToken(), this, this);
	}

	@Override
	public void onProperty(Property p) {
		property = p;
		bindClick();
		 // Amounts are shown with two decimals, formatted by the default locale.
		 tv_yesterday_profit.setText(String.format("%.2f", p.getYesterdayProfit()));
	
		 tv_bid_money.setText(String.format("%.2f", p.getBidMoney()));
	
		 tv_money.setText(String.format("%.2f", p.getMoney()));
	
		 tv_total_profit.setText(String.format("%.2f", p.getTotalProfit()));
	
		 // Rank is truncated to a whole number before being placed in the percentage text.
		 tv_profit_rank.setText("前"+(int)p.getProfitRank()+"%");
	}
	
	@Override
	public void onNoLoginToken()
	{
	   // Blanks and persists the stored user; handlers bound earlier stay in place, and their
	   // tap-time checks read the cleared user.
	   app.delUser();
	   Toast.makeText(activity.getApplicationContext(), "请登录账号", Toast.LENGTH_SHORT).show();
	   
	}
	@Override
	public void onNetworkError() {
		// Only a toast is shown; property and the displayed figures keep their previous values.
		Toast.makeText(activity.getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
	}
}
