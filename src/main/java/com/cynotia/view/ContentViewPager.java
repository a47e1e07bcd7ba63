/*
 * Returning false from both touch hooks means the pager never takes a gesture from its children
 * and never consumes one itself. Swiping therefore does not turn the page; only code calling
 * setCurrentItem does.
 */
package com.cynotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's pager. It takes no swipes, so its page changes only with the bottom tabs,
 * which keep the title in step.
 */
public class ContentViewPager extends LazyViewPager {

	public ContentViewPager(Context context) {
		super(context);
	}

	public ContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
