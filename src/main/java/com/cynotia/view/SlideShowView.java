/*
 * setActivity builds a Volley image loader and asks the app's API for the banner list. The answer
 * arrives in onImages, which makes one NetworkImageView per banner, installs a fresh adapter and
 * starts a timer that turns the page every INTERVAL milliseconds. setActivity has to run first,
 * because onImages hands imageLoader to every image. On a network error nothing is shown and no
 * timer starts.
 */
package com.cynotia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.cynotia.CynotiaApplication;
import com.cynotia.R;
import com.cynotia.api.CynotiaApi;
import com.cynotia.model.LoadImage;

import java.util.ArrayList;

/**
 * The home screen's banner: loads the server's banner list and shows its images in turn.
 */
public class SlideShowView extends FrameLayout implements CynotiaApi.ImageArrayListener,
		CynotiaApi.ApiErrorListener {

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int INTERVAL = 4000;

	private final ViewPager viewPager;
	private final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Created together with the view, so it posts to the looper of the thread that built the view.
	 */
	private final Handler handler = new Handler();
	private ImageLoader imageLoader;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!imageViews.isEmpty()) {
				// Wraps back to the first page: with three images, index 2 moves to 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			// Reposts itself every time, so the page keeps turning until removeCallbacks, even
			// while the list is empty.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	public void setActivity(Activity activity) {
		RequestQueue queue = Volley.newRequestQueue(activity.getApplicationContext());
		// sizeOf is not overridden, so the limit counts entries and at most eight bitmaps are
		// kept.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8);
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
		((CynotiaApplication) activity.getApplication()).getApi().loadImage(this, this, this);
	}

	@Override
	public void onImages(ArrayList<LoadImage> imgs) {
		// Rebuilds from scratch, so a second answer replaces the old slides rather than adding to
		// them.
		imageViews.clear();
		for (LoadImage img : imgs) {
			NetworkImageView iv = new NetworkImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageUrl(img.getImageUrl(), imageLoader);
			imageViews.add(iv);
		}
		viewPager.setAdapter(new SlideAdapter());
		// Removing the pending callback first leaves only one timer running when images arrive
		// more than once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	@Override
	public void onNetworkError() {
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position reuses its own ImageView instance. destroyItem removes it from the
			// container, so it can be added again later.
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
