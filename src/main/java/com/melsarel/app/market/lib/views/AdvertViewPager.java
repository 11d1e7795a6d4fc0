package com.melsarel.app.market.lib.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The advertisement banner: turns to the next advert every few seconds between onResume() and
 * onStop(), starting again from the first after the last.
 */
public class AdvertViewPager extends ViewPager {

	private static final long INTERVAL = 4000;

	private Handler handler = new Handler();
	private boolean running;

	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AdvertViewPager(Context context) {
		super(context);
	}

	public AdvertViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onResume() {
		if (!running) {
			running = true;
			handler.postDelayed(nextPage, INTERVAL);
		}
	}

	public void onStop() {
		running = false;
		handler.removeCallbacks(nextPage);
	}
}
