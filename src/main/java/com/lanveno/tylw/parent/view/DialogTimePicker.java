/*
 * Dialog for picking a time of day on two cyclic wheels, hours 0-23 and minutes 0-59. The
 * constructor inflates the layout, sets the title, fills the wheels and wires the buttons from a
 * Config. The hour and minute fields follow the wheels only when scrolling stops or a setter runs.
 * On confirm they are handed to a listener together with the text view named in the config.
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
 * 时间选择器
 * 
 * @ClassName: DialogTimePicker
 */
public class DialogTimePicker extends Dialog {

	private WheelView mWheelViewHour;
	private WheelView mWheelViewMinute;
	/**
	 * Holds the last values read from the wheels. They are not updated while a wheel is still
	 * moving.
	 */
	private int hour;
	private int minute;

	/**
	 * Everything is built in the constructor, so the setters can be used to preset the wheels
	 * immediately afterwards.
	 */
	public DialogTimePicker(Context context, Config config) {
		super(context, R.style.transparentDialogTheme);
		initViews(context, config);
	}

	private void initViews(Context context, final Config config) {
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_timepicker, null);
		// Integer division comes first, so 1080 px becomes 108 * 9 = 972 px.
		int width = ScreenUtil.getScreenWidth(getContext()) / 10 * 9;
		setContentView(view, new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView txtDialogConfirmTitle = (TextView) view
				.findViewById(R.id.txt_title);

		Button btnDialogConfirmLeft = (Button) view
				.findViewById(R.id.btn_timepicket_left);
		Button btnDialogConfirmRight = (Button) view
				.findViewById(R.id.btn_timepicket_right);
		mWheelViewHour = (WheelView) view.findViewById(R.id.wheel_timepicket_hour);
		mWheelViewMinute = (WheelView) view
				.findViewById(R.id.wheel_timepicket_minute);

		// title
		txtDialogConfirmTitle.setText(config.title);
		// set adapter
		setAdapter();

		// add listener
		setListener();

		// The submit listener runs before the time listener, and dismiss comes last. The time
		// listener gets config.timeView rather than the clicked button, which lets the caller
		// write the picked time into that view; it is null if setTimeView was never called.
		btnDialogConfirmLeft
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (config.onSubmitClickListener != null) {
							config.onSubmitClickListener.onClick(v);
						}
						
						if (config.onTimePickedListener != null) {
							int hours = getHour(); 
							int minutes = getMinute(); 
							config.onTimePickedListener.onTimePicked(config.timeView, hours, minutes);
						}
						DialogTimePicker.this.dismiss();
					}
				});
		// A custom cancel listener fully replaces the default, which only dismisses.
		if (config.onCancelClickListener == null) {
			btnDialogConfirmRight.setOnClickListener(onCancelClickListener);
		} else {
			btnDialogConfirmRight
					.setOnClickListener(config.onCancelClickListener);
		}
	}

	private android.view.View.OnClickListener onCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogTimePicker.this.dismiss();
		}
	};
	
	
	/**
	 * The hour wheel shows 0-23, and the minute wheel shows 0-59 padded to two digits, for example
	 * 07. Both wrap around at their ends.
	 */
	private void setAdapter() {
		// 设置第一个轴.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				getContext(), 0, 23);
		mWheelViewHour.setViewAdapter(numericWheelAdapter1);
		mWheelViewHour.setLabel(getContext().getString(R.string.str_time_hour));
		mWheelViewHour.setCyclic(true);
		
		// 设置第二个轴.
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				getContext(), 0, 59, "%02d");
		mWheelViewMinute.setViewAdapter(numericWheelAdapter2);
		mWheelViewMinute.setLabel(getContext().getString(R.string.str_time_min));
		mWheelViewMinute.setCyclic(true);
	}

	private void setListener() {
		addChangingListener(mWheelViewHour, getContext().getString(R.string.str_time_hour));
		addChangingListener(mWheelViewMinute, getContext().getString(R.string.str_time_min));

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Either wheel stopping refreshes both fields, and the zero-based adapters make
				// the item index equal the displayed number.
				hour = mWheelViewHour.getCurrentItem();
				minute = mWheelViewMinute.getCurrentItem();

				if (hour == 24) {
					mWheelViewMinute.setCurrentItem(0);
				}
			}
		};
		mWheelViewHour.addScrollingListener(scrollListener);
		mWheelViewMinute.addScrollingListener(scrollListener);

	}

	/**
	 * Adds changing listener for wheel that updates the wheel label
	 * @param wheel the wheel
	 * @param label the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 1 keeps the bare label, while any other index adds a trailing space.
				wheel.setLabel(newValue != 1 ? label + " " : label);
			}
		});
	}

	public int getHour() {
		return hour;
	}

	/**
	 * Moves the wheel as well as setting the field, so a preset time is returned even if the user
	 * only presses confirm.
	 */
	public void setHour(int hour) {
		this.hour = hour;
		mWheelViewHour.setCurrentItem(this.hour);
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
		mWheelViewMinute.setCurrentItem(this.minute);
	}

	/**
	 * The title and cancel listener are applied when the dialog is built, while the submit
	 * listener, time listener and timeView are read on each confirm.
	 */
	public static class Config {

		// 标题
		String title;

		String leftButtonText;

		String rightButtonText;

		OnTimePickedListener  onTimePickedListener;

		View.OnClickListener onSubmitClickListener;

		View.OnClickListener onCancelClickListener;
		
		/**
		 * 显示时间的Text
		 */
		TextView timeView;
		

		public void setTitle(String title) {
			this.title = title;
		}

		public void setOnSubmitClickListener(
				View.OnClickListener onSubmitClickListener) {
			this.onSubmitClickListener = onSubmitClickListener;
		}

		public void setOnTimePickedListener(
				OnTimePickedListener  timeLengthListener) {
			this.onTimePickedListener = timeLengthListener;
		}
		
		
		public void setOnCancelClickListener(
				View.OnClickListener onCancelClickListener) {
			this.onCancelClickListener = onCancelClickListener;
		}

		public void setLeftButtonText(String leftButtonText) {
			this.leftButtonText = leftButtonText;
		}

		public void setRightButtonText(String rightButtonText) {
			this.rightButtonText = rightButtonText;
		}
		
		/**
		 * Names the text view passed back in onTimePicked. The dialog itself does not write to it.
		 */
		public void setTimeView(TextView timeView) {
			this.timeView = timeView;
		}
	}
	
	/**
	 * Receives the configured text view, the hour from 0 to 23 and the minute from 0 to 59.
	 */
	public interface OnTimePickedListener {
		public void onTimePicked(TextView tv, int hour,int minute);
	}
}
