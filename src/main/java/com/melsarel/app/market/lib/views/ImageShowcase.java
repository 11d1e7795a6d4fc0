package com.melsarel.app.market.lib.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melsarel.app.market.lib.adapter.ImageSwicherAdapter;

import java.util.ArrayList;

/**
 * Full-screen viewer of an app's screenshots: swipe between them, tap to close.
 */
public class ImageShowcase {

	private Context context;
	private ArrayList<String> urls = new ArrayList<String>();
	private Dialog dialog;
	private ViewPager viewPager;

	public ImageShowcase(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<String> urls) {
		this.urls = urls;
		if (viewPager != null) {
			viewPager.setAdapter(new ImageSwicherAdapter(context, urls, closeListener));
		}
	}

	/**
	 * Opens the viewer on the screenshot at index.
	 */
	public void showImage(int index) {
		if (index < 0 || index >= urls.size()) {
			return;
		}
		if (dialog == null) {
			viewPager = new ViewPager(context);
			viewPager.setBackgroundColor(Color.BLACK);
			viewPager.setAdapter(new ImageSwicherAdapter(context, urls, closeListener));
			dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.setContentView(viewPager);
		}
		viewPager.setCurrentItem(index, false);
		dialog.show();
	}

	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};
}
