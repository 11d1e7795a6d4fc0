/*
 * Draws one time slot as a text cell split into four equal colored quarters, driven by a
 * four-character tag of '0' and '1'. A tap toggles the whole slot, while a long press opens a
 * dialog where each quarter can be flipped on its own and then confirmed back into the tag. Every
 * tag change goes through the overridden setTag, which triggers a redraw. The host fragment set
 * through setFamilyTimeManage gates both gestures by its time-period switch.
 */
package com.lanveno.tylw.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.TimeManageFamilyFragment;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.ArrayList;

/**
 * TimeManage 的 子类型View
 */
public class TimeManageItemView extends TextView {

	/**
	 * Kept from initView so the listeners can show toasts and read strings.
	 */
	private Context context;

	private Paint paintRestrict = new Paint(); // 禁止使用的颜色
	private Paint paintNotRestrict = new Paint(); // 未禁止使用的颜色
	/**
	 * Black paint for the bottom and right borders, so adjacent cells appear separated by single
	 * lines.
	 */
	private Paint paintLine = new Paint();

	/**
	 * Must be set before the user taps or long-presses, because both listeners read it before
	 * anything else.
	 */
	private TimeManageFamilyFragment familyTimeManage;
	/**
	 * Cached so the long-press dialog colors its quarters the same way onDraw does.
	 */
	private int colorRestrict;
	private int colorNotRestrict;

	public TimeManageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TimeManageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TimeManageItemView(Context context) {
		super(context);
		initView(context);
	}

	public void setFamilyTimeManage(TimeManageFamilyFragment familyTimeManage) {
		this.familyTimeManage = familyTimeManage;
	}

	/**
	 * 每次设置了Tag之后都需要通知View重绘
	 */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// Without invalidate, a new tag from a tap or from the dialog would not show until
		// something else redraws the view.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String tag = (String) getTag();
		if (!StringUtil.isEmpty(tag)) {
			int width = getWidth();
			int height = getHeight();
			// Each tag character owns a quarter of the width; e.g. width 200 and tag "0110" draws
			// gray over 0-50, green over 50-100, green over 100-150 and gray over 150-200.
			float distance = width / 4.f;
			for (int i = 0; i < tag.length(); ++i) {
				// canvas对坐标的参数都是浮点类型
				if (tag.charAt(i) == '0') {
					canvas.drawRect(distance * i, 0, distance * (i + 1), height, paintRestrict);
				} else {
					canvas.drawRect(distance * i, 0, distance * (i + 1), height, paintNotRestrict);
				}
			}
			// Drawn at height - 1 and width - 1 so the lines fall inside the view's bounds.
			canvas.drawLine(0, height - 1, width, height - 1, paintLine); // 绘制底部线
			canvas.drawLine(width - 1, 0, width - 1, height, paintLine); // 绘制右边的线
		}
		// Called last so the cell's text is painted on top of the colored quarters.
		super.onDraw(canvas);
	}

	private void initView(Context context) {
		this.context = context;
		setOnLongClickListener(longClickListener);
		setOnClickListener(clickListener);
		int colorBlack = context.getResources().getColor(android.R.color.black);
		setTextColor(colorBlack);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		// Gray marks a restricted quarter ('0'), green an allowed one ('1').
		colorRestrict = Color.parseColor("#959692");
		colorNotRestrict = Color.parseColor("#c4df8e");

		paintRestrict.setColor(colorRestrict);
		paintNotRestrict.setColor(colorNotRestrict);
		paintLine.setColor(colorBlack);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Value 0 means time control is off, so only a warning is shown; values other than 0
			// or 1 make the tap do nothing.
			if (familyTimeManage.getTimePeriodEnable() == 0) {
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_timeoff_warning));
				return;
			}
			if (familyTimeManage.getTimePeriodEnable() == 1) {
				Object obj = v.getTag();
				if (obj != null) {
					if (obj instanceof String) {
						String timeTagStr = obj.toString();
						if (timeTagStr.length() == 4) {
							StringBuilder timeStr = new StringBuilder();
							// Any restricted quarter turns the whole slot allowed, otherwise all
							// quarters become restricted: "0111" becomes "1111", and "1111"
							// becomes "0000"; setTag then redraws.
							if (timeTagStr.indexOf(String.valueOf('0'))>-1) {
								timeStr.append('1').append('1').append('1').append('1');
								v.setTag(timeStr.toString());
							} else {
								timeStr.append('0').append('0').append('0').append('0');
								v.setTag(timeStr.toString());
							}
						}
					}
				}
			}
		}
	};

	private OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			
			if (familyTimeManage.getTimePeriodEnable() == 0) {
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_timeoff_warning));
				// Returning true consumes the long press, so the tap listener does not also toggle
				// the slot.
				return true;
			}
			if (familyTimeManage.getTimePeriodEnable() == 1) {
				Object obj = v.getTag();
				if (obj != null) {
					if (obj instanceof String) {
						String timeTagStr = obj.toString();
						if (timeTagStr.length() == 4) {
							// Only a four-character tag opens the dialog, matching its four
							// quarter views.
							Dialog dialog = getPreciseTimeManageDialog(timeTagStr);
							dialog.show();
						}
					}
				}
			}
			return true;
		}
	};

	private Dialog getPreciseTimeManageDialog(String tag) {
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		View view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.dialog_specific_timeset, null);
		final Dialog dialog = new Dialog(getContext(), R.style.specific_timeset_dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		TextView tvTimesetTitle = (TextView) view.findViewById(R.id.tv_udtime_timeset_title);
		// The title embeds this cell's own text.
		tvTimesetTitle.setText(getContext().getString(R.string.str_select_timeset_minute_range, getText()));
		TextView tvFirst = (TextView) view.findViewById(R.id.tv_udtime_first);
		TextView tvSecond = (TextView) view.findViewById(R.id.tv_udtime_second);
		TextView tvThird = (TextView) view.findViewById(R.id.tv_udtime_third);
		TextView tvFour = (TextView) view.findViewById(R.id.tv_udtime_four);
		Button btnConfirm = (Button) view.findViewById(R.id.btn_udtime_confirm);
		tvFirst.setOnClickListener(onClickListener);
		tvSecond.setOnClickListener(onClickListener);
		tvThird.setOnClickListener(onClickListener);
		tvFour.setOnClickListener(onClickListener);
		final ArrayList<TextView> preciseTextViews = new ArrayList<TextView>();
		preciseTextViews.add(tvFirst);
		preciseTextViews.add(tvSecond);
		preciseTextViews.add(tvThird);
		preciseTextViews.add(tvFour);
		// Each quarter view carries its single character as tag and is colored from it, so the
		// dialog opens showing the cell's current state.
		for (int i = 0; i < tag.length(); ++i) {
			// 设置Tag
			preciseTextViews.get(i).setTag(String.valueOf(tag.charAt(i)));
			if (tag.charAt(i) == '0') {
				preciseTextViews.get(i).setBackgroundColor(colorRestrict);
			} else {
				preciseTextViews.get(i).setBackgroundColor(colorNotRestrict);
			}
		}
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the four-character tag in first-to-fourth order from the quarter views'
				// tags and sets it on this cell, which redraws it; closing the dialog without
				// confirming leaves the cell unchanged.
				dialog.dismiss();

				StringBuilder preciseTags = new StringBuilder();
				for (int i = 0; i < preciseTextViews.size(); ++i) {
					TextView tv = preciseTextViews.get(i);
					String str = tv.getTag().toString();
					preciseTags.append(str);
				}
				setTag(preciseTags.toString());
			}
		});
		return dialog;
	}

	/**
	 * Routes clicks from the four quarter views to the toggle; any other id is ignored.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_udtime_first) {
				changedPreciseTimePeriod(v);
			} else if (v.getId() == R.id.tv_udtime_second) {
				changedPreciseTimePeriod(v);
			} else if (v.getId() == R.id.tv_udtime_third) {
				changedPreciseTimePeriod(v);
			} else if (v.getId() == R.id.tv_udtime_four) {
				changedPreciseTimePeriod(v);
			}
		}
	};

	/**
	 * Flips one quarter: '0' becomes '1' with the allowed green, anything else becomes '0' with a
	 * light gray. The tag is stored as a Character, which the confirm button turns back into a
	 * one-character string through toString.
	 */
	private void changedPreciseTimePeriod(View v) {
		if (v.getTag().toString().charAt(0) == '0') {
			v.setTag(Character.valueOf('1'));
			v.setBackgroundColor(Color.parseColor("#c4df8e"));
		} else {
			v.setTag(Character.valueOf('0'));
			v.setBackgroundColor(Color.parseColor("#ededed"));
		}
	}

}
