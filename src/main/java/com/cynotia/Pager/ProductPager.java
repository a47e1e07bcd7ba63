/*
 * Shows a paged list of products in a pull-to-refresh list view. Pages are fetched through the
 * shared CynotiaApi, and each reply is appended to an inner adapter that tracks a page count and a
 * last-page flag. Refresh and initData clear the adapter and request page 0, while load-more asks
 * for a further page unless the last reply was short. Success and network error both stop the
 * list's refresh and load-more indicators. Tapping a row opens the product screen with the row's
 * id as an int extra.
 */
package com.cynotia.Pager;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.activity.ProductActivity;
import com.cynotia.api.CynotiaApi;
import com.cynotia.base.BasePager;
import com.cynotia.listview.XListView;
import com.cynotia.model.Product;

import java.util.ArrayList;

public class ProductPager extends BasePager implements XListView.IXListViewListener,AdapterView.OnItemClickListener,CynotiaApi.ProductArrayListener,CynotiaApi.ApiErrorListener
{
	private XListView lv_product_items;
	private ProductsAdapter adapter;
	private CynotiaApi api;
	
	public ProductPager(Activity activity) {
		super(activity);
	}
	@Override
	public View initView() {
	    LinearLayout view =
	    (LinearLayout) LayoutInflater.from(activity.
	    getApplicationContext()).
	    inflate(R.layout.activity_manage, null);
	    lv_product_items=(XListView) view.findViewById(R.id.lv_product_items);
	    lv_product_items.setOnItemClickListener(this);
	
	    // The adapter starts empty and is attached before any request goes out; api comes from the
	    // application and serves every later request.
	    adapter = new ProductsAdapter();
	    lv_product_items.setAdapter(adapter);
	    lv_product_items.setPullRefreshEnable(true);
	    lv_product_items.setPullLoadEnable(true);
	    lv_product_items.setXListViewListener(this);
	    CynotiaApplication app =
	    (CynotiaApplication)
	    activity.getApplication();
	    api=app.getApi();
		return view;
	}
	/*通过继承BaseAdapter并覆写其中的几个方法来构造一个基本的Adapter*/
	class ProductsAdapter extends BaseAdapter
	{
		/**
		 * page counts replies appended since the last clear; a reply shorter than page_size marks
		 * the final page.
		 */
		private ArrayList<Product> products;
		private int page;
		private int page_size;
		private boolean is_last_page;
		
		public ProductsAdapter() {
			super();
			this.products = new ArrayList<Product>();
			this.page = 0;
			this.page_size = 5;
			this.is_last_page = false;
			
		}
		
		/**
		 * Example: with page_size 5, replies of 5 and then 3 items leave page at 2 and
		 * is_last_page true, so the next load-more only hides the footer.
		 */
		public void addProducts(ArrayList<Product> ps) {
			products.addAll(ps);
			if(ps.size()<page_size)
			{
				this.is_last_page = true;
			}
			this.page++;
		}
		public boolean isLast() {
			return is_last_page;
		}
		/**
		 * Returns to the state the constructor leaves, so a refresh starts paging again from
		 * nothing.
		 */
		public void clear()
		{
			this.products.clear();
			this.page = 0;
			this.is_last_page = false;
		}
		public int getPage() {
			return page;
		}
		@Override
		public int getCount() {
			return products.size();
		}
		@Override
		public Object getItem(int position) {
			return products.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row id is the product's own id, which onItemClick receives as its id argument
			// and forwards.
			return this.products.get(position).getId();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
		    // Rows are inflated only when no recycled view is offered; the ViewHolder kept in the
		    // tag spares reused rows the findViewById calls.
		    if (convertView == null) {
		    	holder = new ViewHolder();
		       convertView =
		       LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.activity_manage_item, null);
		       holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
		
		       holder.product_progressbar =
		    		   (LinearLayout) convertView.findViewById(R.id.product_progressbar);
			   holder.product_progressbar_back =
		    		   (LinearLayout) convertView.findViewById(R.id.ll_db);
		
		       holder.product_percent = (TextView) convertView.findViewById(R.id.product_percent);
			     
		       
		       holder.product_rate = (TextView) convertView.findViewById(R.id.product_rate);
		       holder.product_borrow_amount = (TextView) convertView.findViewById(R.id.product_borrow_amount);
		       holder.product_repay_time = (TextView) convertView.findViewById(R.id.product_repay_time);
		       convertView.setTag(holder);
		    } else {
		    	holder = (ViewHolder) convertView.getTag();
		    }
		    Product product = products.get(position);
		    holder.product_name.setText(product.getName());
		    /*根据活动的数据产品，修改界面上显示的数据，处理字符串格式，以及控件的大小和布局*/
		    holder.product_rate.setText(product.getRate()+"%");
		    holder.product_borrow_amount.setText((int)product.getBorrowAmount()+"");
		    // A repayTimeType of 1 labels the term in months, and any other value labels it in
		    // days.
		    if(product.getRepayTimeType()==1)
		    {
		    	holder.product_repay_time.setText(""+product.getRepayTime()+"个月");
		    }
		    else
		    {
		    	holder.product_repay_time.setText(""+product.getRepayTime()+"天");
		    }
		    
		
		    // Bar width scales a 200dp track by the ratio of loaded to borrowed amount, then
		    // truncates to whole pixels; at density 2 the full track is 400.5 px.
		    int width = (int) (product.getLoadMoney() / product.getBorrowAmount() * dp2px(200));
		    int height = (int)dp2px(5);
		    
		    holder.product_progressbar.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		    
		    // Percent text uses the same ratio times 100, truncated toward zero by the int cast.
		    int per = (int) (( product.getLoadMoney()/ product.getBorrowAmount())*100);
		    
		    holder.product_percent.setText(""+per+"%");
		
		    return convertView;
		
		   }
	}
	
	/*缓存item中的控件，配合convertView复用*/
	public final class ViewHolder {
		public TextView product_name;
		public LinearLayout product_progressbar;
		public LinearLayout product_progressbar_back;
		public TextView product_percent;
		public TextView product_rate;
		public TextView product_borrow_amount;
		public TextView product_repay_time;
	}
	
	@Override
	public void initData() {
		  // Clearing and notifying before the request empties the list at once, so stale rows are
		  // not shown while the first page loads.
		  adapter.clear();
		  adapter.notifyDataSetChanged();
		  // Requests page 0; the second argument is 0 on every call in this class.
		  api.loadProducts(this,0,0,this,this);
	}
	//转换dp和px的大小及其方法
	public float dp2px(float dp)
	{
	    float density =
    	     activity.getResources().getDisplayMetrics().density;
    
    	    // Adds 0.5 so a later int cast rounds to nearest; for example, 5dp at density 1.5
    	    // gives 8.0, which casts to 8.
    	    return dp * density + 0.5F;
	
	}
	public float px2dip(float px)
	{
    	float density =
    	    activity.getResources().getDisplayMetrics().density;
    
    	    // The same half-step is added to the dp result before any cast.
    	    return px / density + 0.5F;
	}
	/* 新增监听器，重写二个方法，来响应listview的下拉刷新和加载的功能*/
	       @Override
	
	       public void onRefresh() {
		
	           adapter.clear();
	           adapter.notifyDataSetChanged();
	
	           api.loadProducts(this,0,0,this,this);
	
	       }
	
	
	
	    @Override
	
	    public void onLoadMore() {
		
	       // After a short page, load-more only hides its footer and sends no request.
	       if(adapter.isLast())
		
	       {
		
	           lv_product_items.stopLoadMore();
		
	       }else {
		
	           // Page number sent is the count of replies appended plus one; after the page-0
	           // reply, page is 1, so this requests page 2.
	           api.loadProducts(this,0,adapter.getPage()+1,this,this);
		
	       }
	
	    }
	
	    /*点击item项时的监听事件*/
	
	    @Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(activity.getApplicationContext(),ProductActivity.class);
			// The long id from getItemId is narrowed to int for the extra.
			intent.putExtra("product", (int)id);
			activity.startActivityForResult(intent, 1);
		}
	@Override
		public void onNetworkError() {
			Toast.makeText(activity.getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
			// Both indicators are stopped because the failed request may have come from either a
			// refresh or a load-more.
			lv_product_items.stopRefresh();
			lv_product_items.stopLoadMore();
		}
	
	    @Override
		public void onProducts(ArrayList<Product> list) {
	
	          // Replies are appended, never replaced, so a refresh depends on the earlier clear to
	          // avoid repeated rows.
	          adapter.addProducts(list);
	
	           adapter.notifyDataSetChanged();
	
	           lv_product_items.stopRefresh();
	
	           lv_product_items.stopLoadMore();
		}
	
}
