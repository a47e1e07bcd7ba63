/*
 * Behaves exactly as ViewPager. The constructor that takes attributes is the one called when the
 * view is inflated from a layout.
 */
package com.cynotia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager; its page listener is ViewPager's OnPageChangeListener.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
