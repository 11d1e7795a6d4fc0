/*
 * A DialogFragment that wraps a RadialPickerLayout for picking a time of day, either a single time
 * or, in range mode, a start time followed by an end time. Callers get an instance from build,
 * then set range mode, title and listener before showing it, because onCreateView reads those
 * fields once. The picker reports each change through onValueSelected, which redraws the hour,
 * minute and AM/PM labels. In range mode, Next stores the start time and Last restores it, while
 * Done checks that the end is later than the start before calling IPicked.onResult and dismissing.
 * The hour, minute, 24-hour flag and current page are kept across recreation through the
 * saved-instance Bundle.
 */
package com.melsarel.library.view.picker.time;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.melsarel.library.R;
import com.melsarel.library.view.picker.PickerUtils;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class TimePickerDialog extends DialogFragment implements RadialPickerLayout.OnValueSelectedListener {
	public static final String TAG = "TimePickerDialog";

	private static final String KEY_HOUR_OF_DAY = "hour_of_day";
	private static final String KEY_MINUTE = "minute";
	private static final String KEY_IS_24_HOUR_VIEW = "is_24_hour_view";
	private static final String KEY_CURRENT_ITEM_SHOWING = "current_item_showing";

	/**
	 * Page indices passed to RadialPickerLayout.setCurrentItemShowing and compared with
	 * pickerIndex in onValueSelected.
	 */
	public static final int HOUR_INDEX = 0;
	public static final int MINUTE_INDEX = 1;
	public static final int AMPM_INDEX = 2;
	public static final int ENABLE_PICKER_INDEX = 3;
	/**
	 * Compared with getIsCurrentlyAmOrPm and passed to setAmOrPm; goToNext and backToStart write
	 * the same values as the literals 0 and 1.
	 */
	public static final int AM = 0;
	public static final int PM = 1;

	private static final int PULSE_ANIMATOR_DELAY = 300;

	private String mDoublePlaceholderText;
	private String mDefaultTitle;
	private String mAmText;
	private String mPmText;
	/**
	 * Set to true in onCreateView; it gates the jump from the hour page to the minute page in
	 * onValueSelected.
	 */
	private boolean mAllowAutoAdvance;

	private int mInitialHourOfDay;
	private int mInitialMinute;
	private boolean mIs24HourMode;

	// Label colors for the selected and unselected fields
	private int mPen;
	private int mFade;

	private TextView mHourSpaceView;
	private TextView mMinuteSpaceView;
	private TextView mDoneButton;
	private TextView mNextButton;
	private TextView mLastButton;
	private TextView mDialogTitle;
	private TextView mAmPmTextView;
	private RadialPickerLayout mTimePicker;

	/**
	 * Range state: goToNext captures mStartHourOfDay and mStartMinute from the picker, while
	 * mEndHourOfDay and mEndMinute hold a preset end time from build, or -1 when there is none.
	 */
	private boolean mIsRangeMode;
	private IPicked mCallback;

	private int mStartHourOfDay;
	private int mStartMinute;
	private int mEndHourOfDay;
	private int mEndMinute;

	public TimePickerDialog() {

	}

	public TimePickerDialog(Context context, int themeResId, IPicked callBack, int hourOfDay, int minute,
			boolean is24HourMode) {
	}

	public static TimePickerDialog build(IPicked callBack, int hourOfDay, int minute, boolean is24HourMode) {
		TimePickerDialog tp = new TimePickerDialog();
		// An end time of -1/-1 means there is no preset end, so goToNext leaves the picker on the
		// start value.
		tp.initialize(callBack, hourOfDay, minute, -1, -1, is24HourMode);
		return tp;
	}

	public static TimePickerDialog build(IPicked callBack, int hourOfDay, int minute, int endHourOfDay, int endMinute,
			boolean is24HourMode) {
		TimePickerDialog tp = new TimePickerDialog();
		tp.initialize(callBack, hourOfDay, minute, endHourOfDay, endMinute, is24HourMode);
		return tp;
	}

	public void initialize(IPicked callBack, int hourOfDay, int minute, int endHourOfDay, int endMinute,
			boolean is24HourMode) {
		mCallback = callBack;
		mEndHourOfDay = endHourOfDay;
		mEndMinute = endMinute;
		mInitialHourOfDay = hourOfDay;
		mInitialMinute = minute;
		mIs24HourMode = is24HourMode;
	}

	public void setOnPickListener(IPicked callBack) {
		mCallback = callBack;
	}

	public void setStartTime(int hourOfDay, int minute) {
		mInitialHourOfDay = hourOfDay;
		mInitialMinute = minute;
	}

	public void enbleRangeMode(boolean enable) {
		mIsRangeMode = enable;
	}

	public void setDefaultTitle(String title) {
		mDefaultTitle = title;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (mTimePicker != null) {
			outState.putInt(KEY_HOUR_OF_DAY, mTimePicker.getHours());
			outState.putInt(KEY_MINUTE, mTimePicker.getMinutes());
			outState.putBoolean(KEY_IS_24_HOUR_VIEW, mIs24HourMode);
			outState.putInt(KEY_CURRENT_ITEM_SHOWING, mTimePicker.getCurrentItemShowing());
		}
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when all three keys are present; otherwise the values from initialize stay
		// in place.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HOUR_OF_DAY)
				&& savedInstanceState.containsKey(KEY_MINUTE) && savedInstanceState.containsKey(KEY_IS_24_HOUR_VIEW)) {
			mInitialHourOfDay = savedInstanceState.getInt(KEY_HOUR_OF_DAY);
			mInitialMinute = savedInstanceState.getInt(KEY_MINUTE);
			mIs24HourMode = savedInstanceState.getBoolean(KEY_IS_24_HOUR_VIEW);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Resources res = getResources();

		// Drops the dialog title bar and window background so only the inflated layout is visible.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		View view = inflater.inflate(R.layout.view_time_picker, container, false);

		mFade = res.getColor(R.color.white_semi);
		mPen = res.getColor(R.color.white);

		mHourSpaceView = (TextView) view.findViewById(R.id.hour_space);
		mMinuteSpaceView = (TextView) view.findViewById(R.id.minutes_space);
		mAmPmTextView = (TextView) view.findViewById(R.id.ampm_label);
		// The AM/PM strings come from the default locale; index 0 and index 1 line up with the AM
		// and PM constants.
		String[] amPmTexts = new DateFormatSymbols().getAmPmStrings();
		mAmText = amPmTexts[0];
		mPmText = amPmTexts[1];

		mTimePicker = (RadialPickerLayout) view.findViewById(R.id.time_picker);
		mTimePicker.setOnValueSelectedListener(this);
		mTimePicker.initialize(getActivity(), mInitialHourOfDay, mInitialMinute, mIs24HourMode);

		int currentItemShowing = HOUR_INDEX;
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_ITEM_SHOWING)) {
			currentItemShowing = savedInstanceState.getInt(KEY_CURRENT_ITEM_SHOWING);
		}
		// Reopens whichever page was showing before recreation, with the label pulse delayed by
		// PULSE_ANIMATOR_DELAY.
		setCurrentItemShowing(currentItemShowing, false, true);
		mTimePicker.invalidate();

		mHourSpaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItemShowing(HOUR_INDEX, true, false);
				mTimePicker.tryVibrate();
			}
		});
		mMinuteSpaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItemShowing(MINUTE_INDEX, true, false);
				mTimePicker.tryVibrate();
			}
		});

		mDoneButton = (TextView) view.findViewById(R.id.btn_done);
		mDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimePicker.tryVibrate();
				if (mCallback != null) {
					if (mIsRangeMode) {
						int endHours = mTimePicker.getHours();
						int endMinutes = mTimePicker.getMinutes();
						// An end of 00:00 is read as 23:59, so a range can end at midnight. For
						// example, a start of 22:30 with an end of 00:00 becomes 23:59, which is
						// later than the start and passes.
						if (endHours == 0 && endMinutes == 0) {
							endHours = 23;
							endMinutes = 59;
						}
						// On failure the dialog shows a toast and returns without dismissing, so
						// the user can change the end time.
						if (!checkRangeTimeOk(endHours, endMinutes)) {
							Toast.makeText(getContext(), getString(R.string.tips_time_illegal), Toast.LENGTH_SHORT)
									.show();
							return;
						}
						mCallback.onResult(mTimePicker, mStartHourOfDay, mStartMinute, endHours, endMinutes);
					} else {
						// In single mode the end arguments are always -1.
						mCallback.onResult(mTimePicker, mTimePicker.getHours(), mTimePicker.getMinutes(), -1, -1);
					}
				}
				TimePickerDialog.this.dismiss();
			}
		});
		mNextButton = (TextView) view.findViewById(R.id.btn_next);
		mNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToNext();
			}
		});
		mLastButton = (TextView) view.findViewById(R.id.btn_last);
		mLastButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToStart();
			}
		});
		mDialogTitle = (TextView) view.findViewById(R.id.title);

		// In range mode the Done button is revealed later by goToNext.
		if (mIsRangeMode) {
			mDialogTitle.setText(getString(R.string.str_title_start));
			mNextButton.setVisibility(View.VISIBLE);
		} else {
			if (!TextUtils.isEmpty(mDefaultTitle)) {
				mDialogTitle.setText(mDefaultTitle);
			}
			mDoneButton.setVisibility(View.VISIBLE);
		}

		// Set up for AM/PM
		if (mIs24HourMode) {
			// Hide AM/PM and center the separator
			mAmPmTextView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams paramsSeparator = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsSeparator.addRule(RelativeLayout.CENTER_IN_PARENT);

			TextView separatorView = (TextView) view.findViewById(R.id.separator);
			separatorView.setLayoutParams(paramsSeparator);
		} else {
			mAmPmTextView.setVisibility(View.VISIBLE);
			// The initial AM/PM label comes from the 24-hour initial hour; for example, 13 gives
			// PM.
			updateAmPmDisplay(mInitialHourOfDay < 12 ? AM : PM);
			mAmPmTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTimePicker.tryVibrate();
					// Flips between AM and PM, then updates both the label and the picker so they
					// stay in step.
					int amOrPm = mTimePicker.getIsCurrentlyAmOrPm();
					if (amOrPm == AM) {
						amOrPm = PM;
					} else if (amOrPm == PM) {
						amOrPm = AM;
					}
					updateAmPmDisplay(amOrPm);
					mTimePicker.setAmOrPm(amOrPm);
				}
			});
		}

		mAllowAutoAdvance = true;
		// Fills the labels from the initial values; the picker's own AM/PM state decides how the
		// 12-hour hour is shown.
		setHour(mInitialHourOfDay, mTimePicker.getIsCurrentlyAmOrPm());
		setMinute(mInitialMinute);

		mDoublePlaceholderText = res.getString(R.string.time_placeholder);
		return view;
	}

	/**
	 * Any value other than AM or PM shows the placeholder text.
	 */
	private void updateAmPmDisplay(int amOrPm) {
		if (amOrPm == AM) {
			mAmPmTextView.setText(mAmText);
		} else if (amOrPm == PM) {
			mAmPmTextView.setText(mPmText);
		} else {
			mAmPmTextView.setText(mDoublePlaceholderText);
		}
	}

	@Override
	public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance) {
		if (pickerIndex == HOUR_INDEX) {
			// After an hour is picked, the dialog moves to the minute page only when the picker
			// asked for auto-advance.
			setHour(newValue, mTimePicker.getIsCurrentlyAmOrPm());
			if (mAllowAutoAdvance && autoAdvance) {
				setCurrentItemShowing(MINUTE_INDEX, true, true);
			}
		} else if (pickerIndex == MINUTE_INDEX) {
			setMinute(newValue);
		} else if (pickerIndex == AMPM_INDEX) {
			updateAmPmDisplay(newValue);
			// In 12-hour mode the hour label depends on AM/PM, so it is redrawn from the picker's
			// current hours.
			if (!mIs24HourMode) {
				setHour(mTimePicker.getHours(), newValue);
			}
		}
	}

	/**
	 * In 24-hour mode the hour is zero-padded, so 9 shows as "09". In 12-hour mode the hour is
	 * reduced modulo 12, so 15 shows as "3". Midnight or noon then becomes 12 only when PM is set;
	 * with AM, 0 stays "0".
	 */
	private void setHour(int value, int amOrPm) {
		String format;
		if (mIs24HourMode) {
			format = "%02d";
		} else {
			format = "%d";
			value = value % 12;
			if (value == 0) {
				if (amOrPm == PM) {
					value = 12;
				} else {
					value = 0;
				}
			}
		}
		CharSequence text = String.format(format, value);
		mHourSpaceView.setText(text);
	}

	private void setMinute(int value) {
		// A minute value of 60 is shown as 00.
		if (value == 60) {
			value = 0;
		}
		CharSequence text = String.format(Locale.getDefault(), "%02d", value);
		mMinuteSpaceView.setText(text);
	}

	/**
	 * refreshDraw makes range mode reset the picker to its own current value. goToNext and
	 * backToStart pass false because they call resetValue themselves afterwards.
	 */
	private void setCurrentItemShowing(int index, boolean animateCircle, boolean delayLabelAnimate,
			boolean refreshDraw) {
		mTimePicker.setCurrentItemShowing(index, animateCircle);

		if (mIsRangeMode && refreshDraw) {
			mTimePicker.resetValue(mTimePicker.getHours(), mTimePicker.getMinutes());
		}

		TextView labelToAnimate;
		if (index == HOUR_INDEX) {
			labelToAnimate = mHourSpaceView;
		} else {
			labelToAnimate = mMinuteSpaceView;
		}
		// set color

		int hourColor = index == HOUR_INDEX ? mPen : mFade;
		int minuteColor = index == MINUTE_INDEX ? mPen : mFade;
		// The label for the page now showing uses mPen, and the other label uses mFade.
		mHourSpaceView.setTextColor(hourColor);
		mMinuteSpaceView.setTextColor(minuteColor);

		ObjectAnimator pulseAnimator = PickerUtils.getPulseAnimator(labelToAnimate, .85f, 1.1f);

		if (delayLabelAnimate) {
			pulseAnimator.setStartDelay(PULSE_ANIMATOR_DELAY);
		}
		pulseAnimator.start();
	}

	private void setCurrentItemShowing(int index, boolean animateCircle, boolean delayLabelAnimate) {
		setCurrentItemShowing(index, animateCircle, delayLabelAnimate, true);
	}

	/**
	 * Switches from the start step to the end step. It records the picker's current value as the
	 * start, swaps the buttons, returns to the hour page and loads the preset end time if there is
	 * one.
	 */
	private void goToNext() {
		animalTitle(getString(R.string.str_title_end));
		mNextButton.setVisibility(View.GONE);
		mDoneButton.setVisibility(View.VISIBLE);
		mLastButton.setVisibility(View.VISIBLE);

		mStartHourOfDay = mTimePicker.getHours();
		mStartMinute = mTimePicker.getMinutes();

		mTimePicker.tryVibrate();
		setCurrentItemShowing(HOUR_INDEX, true, false, false);

		// The preset end is applied only when both its hour and minute are non-negative.
		if (mEndHourOfDay >= 0 && mEndMinute >= 0) {
			mTimePicker.resetValue(mEndHourOfDay, mEndMinute);
			if (!mIs24HourMode) {
				int amOrPm = mEndHourOfDay >= 12 ? 1 : 0;
				updateAmPmDisplay(amOrPm);
				mTimePicker.setAmOrPm(amOrPm);
			}
		}
	}

	/**
	 * Returns to the start step and puts the stored start time back on the picker. Any end value
	 * chosen so far is replaced on screen.
	 */
	private void backToStart() {
		animalTitle(getString(R.string.str_title_start));
		mDoneButton.setVisibility(View.GONE);
		mLastButton.setVisibility(View.GONE);
		mNextButton.setVisibility(View.VISIBLE);
		mTimePicker.tryVibrate();
		setCurrentItemShowing(HOUR_INDEX, true, false, false);
		mTimePicker.resetValue(mStartHourOfDay, mStartMinute);
		if (!mIs24HourMode) {
			int amOrPm = mStartHourOfDay >= 12 ? 1 : 0;
			updateAmPmDisplay(amOrPm);
			mTimePicker.setAmOrPm(amOrPm);
		}
	}

	/**
	 * The end must be strictly later than the start on the same day; there is no wrap past
	 * midnight. With a start of 9:30, an end of 9:30 fails, 9:31 passes and 8:59 fails.
	 */
	private boolean checkRangeTimeOk(int endHourOfDay, int endMinute) {
		boolean pass = false;
		if (endHourOfDay >= mStartHourOfDay) {
			if (endHourOfDay == mStartHourOfDay) {
				if (endMinute > mStartMinute) {
					pass = true;
				}
			} else {
				pass = true;
			}
		}
		return pass;
	}

	/**
	 * Receives the picked time; the end arguments are -1 unless range mode is on.
	 */
	public interface IPicked {
		public void onResult(RadialPickerLayout view, int hourOfDay, int minute, int endHourOfDay, int endMinute);
	}

	/**
	 * Sets the new title text and slides it in from the right, from translationX equal to its
	 * width down to 0, over 200 ms.
	 */
	private void animalTitle(String title) {
		mDialogTitle.setVisibility(View.INVISIBLE);
		mDialogTitle.setText(title);
		ObjectAnimator animator = ObjectAnimator.ofFloat(mDialogTitle, "translationX",
				new float[] { mDialogTitle.getWidth(), 0f });
		animator.setDuration(200);
		animator.start();
		mDialogTitle.setVisibility(View.VISIBLE);
	}

}
