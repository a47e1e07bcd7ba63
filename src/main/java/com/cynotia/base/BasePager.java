/*
 * Base for pager pages: holds the host activity and the page's root view. initView() is called
 * inside the constructor, before any subclass field initializers run; initData() is left to the
 * caller.
 */
package com.cynotia.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public abstract class BasePager {

	public Activity activity;

	public TextView txt_title;

	public View view;

	public BasePager(Activity activity) {
		this.activity = activity;
		this.view = initView();
	}

	public View getRootView() {
		return view;
	}

	public abstract void initData();

	public abstract View initView();
}
