/*
 * A ProgressBar that, once a TextView is attached through setTvPercentage, writes each new
 * progress value into that view as text such as "40%".
 */
package com.melsarel.app.market.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度条百分比
 */
public class PercentageProgressBar extends ProgressBar {
	
	private TextView tvPercentage;

	public PercentageProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PercentageProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentageProgressBar(Context context) {
		super(context);
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		if(tvPercentage != null) {
			// The raw progress value is shown, so the text is a true percentage only when max is
			// 100. For example, progress 50 with max 200 still reads "50%".
			tvPercentage.setText(progress + "%");
		}
	}

	/**
	 * Until this is called, setProgress only moves the bar. Passing null turns the text updates
	 * off again.
	 */
	public void setTvPercentage(TextView tvPercentage) {
		this.tvPercentage = tvPercentage;
	}

}
