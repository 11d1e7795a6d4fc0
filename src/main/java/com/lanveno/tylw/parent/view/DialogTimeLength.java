/*
 * Dialog with two cyclic wheels for choosing a length of hours (0-23) and minutes (0-59). The
 * constructor builds the views, fills the wheels and wires the listeners from a Config. The hour
 * and minute fields are refreshed only when a wheel stops scrolling or a setter is called. The
 * confirm button reports those stored values.
 */
package com.lanveno.tylw.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.wheel.widget.OnWheelChangedListener;
import com.melsarel.library.wheel.widget.OnWheelScrollListener;
import com.melsarel.library.wheel.widget.WheelView;
import com.melsarel.library.wheel.widget.adapter.NumericWheelAdapter;

/**
 * 时间长度选择对话框
 * @ClassName: DialogTimeLength
 * @Description:时间长度选择
 */
public class DialogTimeLength extends Dialog {

	private WheelView wheelHour;
	private WheelView wheelMinute;

	/**
	 * Holds the last values read from the wheels, so a wheel still in motion is not reported until
	 * it stops.
	 */
	private int hour;
	private int minute;

	/**
	 * All views are built here, so setHour and setMinute can be called right after construction.
	 */
	public DialogTimeLength(Context context, Config config) {
		super(context, R.style.transparentDialogTheme);
		initViews(context, config);
	}

	private void initViews(Context context, final Config config) {
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_time_length, null);
		// Nine tenths of the screen width, divided before multiplying: 1080 px gives 108 * 9 = 972
		// px.
		int width = ScreenUtil.getScreenWidth(getContext())
				/ 10 * 9;
		setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TextView txtDialogConfirmTitle = (TextView) view
			.findViewById(R.id.txt_title);

		final Button btnDialogConfirmLeft = (Button) view
				.findViewById(R.id.btn_time_length_left);
		final Button btnDialogConfirmRight = (Button) view
				.findViewById(R.id.btn_time_length_right);
		wheelHour = (WheelView) view.findViewById(R.id.wheel_timeset_hour);
		wheelMinute = (WheelView) view.findViewById(R.id.wheel_timeset_mins);

		// set adapter
		setAdapter();

		// add listener
		setListener();
		
		// title
		txtDialogConfirmTitle.setText(config.title);

		// On confirm, the submit listener runs first, then the time listener gets the clicked
		// button with the stored hour and minute, and the dialog closes last. Both listeners are
		// read from the config at click time, so changes made to it after construction still
		// apply.
		btnDialogConfirmLeft
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (config.onSubmitClickListener != null) {
							config.onSubmitClickListener.onClick(v);
						}
						if (config.onTimeLengthSetListener != null) {
							config.onTimeLengthSetListener.onTimePicked(v, getHour(), getMinute());
						}
						DialogTimeLength.this.dismiss();
					}
				});
		// The cancel listener is chosen once, here. A custom one replaces the default dismiss, so
		// it must close the dialog itself if that is wanted.
		if (config.onCancelClickListener == null) {
			btnDialogConfirmRight.setOnClickListener(onCancelClickListener);
		} else {
			btnDialogConfirmRight.setOnClickListener(config.onCancelClickListener);
		}
	}

	private android.view.View.OnClickListener onCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogTimeLength.this.dismiss();
		}
	};

	/**
	 * The minutes are padded to two digits, so 5 shows as 05. Cyclic wheels wrap, so scrolling
	 * past 59 returns to 00.
	 */
	private void setAdapter() {
		// 设置第一个轴.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				getContext(), 0, 23);
		wheelHour.setViewAdapter(numericWheelAdapter1);
		wheelHour.setLabel(getContext().getString(R.string.str_time_hour));
		wheelHour.setCyclic(true);
		
		// 设置第二个轴.
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				getContext(), 0, 59, "%02d");
		wheelMinute.setViewAdapter(numericWheelAdapter2);
		wheelMinute.setLabel(getContext().getString(R.string.str_time_min));
		wheelMinute.setCyclic(true);
	}

	private void setListener() {
		addChangingListener(wheelHour, getContext().getString(R.string.str_time_hour));
		addChangingListener(wheelMinute, getContext().getString(R.string.str_time_min));

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Both wheels are read whenever either one stops, which keeps the pair consistent.
				// Both adapters start at 0, so the item index is used directly as the value.
				hour = wheelHour.getCurrentItem();
				minute = wheelMinute.getCurrentItem();

				if (hour == 24) {
					wheelMinute.setCurrentItem(0);
				}
			}
		};
		wheelHour.addScrollingListener(scrollListener);
		wheelMinute.addScrollingListener(scrollListener);

	}

	/**
	 * Adds changing listener for wheel that updates the wheel label
	 * @param wheel the wheel
	 * @param label the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Appends a space to the label unless the new index is 1: index 1 shows the bare
				// label, and index 5 shows the label followed by a space.
				wheel.setLabel(newValue != 1 ? label + " " : label);
			}
		});
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	/**
	 * Updates the field as well as the wheel, so getHour matches even if the user never scrolls.
	 */
	public void setHour(int hour) {
		this.hour = hour;
		wheelHour.setCurrentItem(hour);
	}

	public void setMinute(int minute) {
		this.minute = minute;
		wheelMinute.setCurrentItem(minute);
	}

	/**
	 * Options read by the dialog. The title and cancel listener are taken at construction, while
	 * the submit and time listeners are read on each confirm.
	 */
	public static class Config {
		//标题
		String title;
		
		String leftButtonText;
		
		String rightButtonText;
		
		TimeLengthSetListener onTimeLengthSetListener;
		
		View.OnClickListener onSubmitClickListener;
		
		View.OnClickListener onCancelClickListener;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
			this.onSubmitClickListener = onSubmitClickListener;
		}

		public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
			this.onCancelClickListener = onCancelClickListener;
		}

		public void setLeftButtonText(String leftButtonText) {
			this.leftButtonText = leftButtonText;
		}

		public void setRightButtonText(String rightButtonText) {
			this.rightButtonText = rightButtonText;
		}

		public void setOnTimeLengthSetListener(
				TimeLengthSetListener onTimeLengthSetListener) {
			this.onTimeLengthSetListener = onTimeLengthSetListener;
		}
		
	}
	
	/**
	 * time set listener
	 *
	 * @ClassName: TimeLengthSetListener
	 */
	public interface TimeLengthSetListener {
		
		/**
		 * Receives the confirm button as v, the hour from 0 to 23 and the minute from 0 to 59.
		 */
		public void onTimePicked(View v, int hour, int min) ;
		
	}
}
