/*
 * Shows a drop-down list of dates below an anchor view and reports the tapped date to a listener.
 * Callers set the start date, the day count and, if they want, the preselected date before calling
 * showPopupWindow. That method first narrows the day count using the stored register date. It then
 * builds the list by stepping back one day at a time from the start date. The adapter and popup
 * are kept in fields so that the shared click handler can read the tapped item and close the
 * window.
 */
package com.lanveno.tylw.parent.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.DateChooseAdapter;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.recycler.divider.LinearDivDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期列弹出框
 * 
 * @Title: DateChoosePopupWindow.java
 * @Description: 选择日期列弹出框
 */
public class DateChoosePopupWindow {
	/**
	 * A new popup is created on each showPopupWindow call, and the click handler dismisses
	 * whichever one is current.
	 */
	private PopupWindow popupWindow;
	private DateChooseAdapter mAdapter;

	/**
	 * 已选择的日期时间
	 */
	private String chooseDatetime;

	/**
	 * 日期列表的起始日期
	 */
	private Date beginDatetime;

	/**
	 * 要显示的日期范围
	 */
	private int range;

	/**
	 * 日期点击回调
	 */
	public interface OnDateClick {
		void onItemClick(String obj);
	}

	/**
	 * 监听事件接口声明
	 */
	private OnDateClick onDateClick;

	/**
	 * 获取监听事件(外部引用)
	 * 
	 * @return
	 */
	public OnDateClick getOnItemClick() {
		return onDateClick;
	}

	/**
	 * 设置监听事件(外部引用)
	 * 
	 * @param onItemClick
	 */
	public void setOnItemClick(OnDateClick onItemClick) {
		this.onDateClick = onItemClick;
	}

	/**
	 * 获取已选择的日期时间
	 * 
	 * @return
	 */
	public String getChooseDatetime() {
		return chooseDatetime;
	}

	/**
	 * 设置已选择的日期时间
	 * 
	 * @param chooseDatetime
	 */
	public void setChooseDatetime(String chooseDatetime) {
		this.chooseDatetime = chooseDatetime;
	}

	/**
	 * 获取起始日期
	 * 
	 * @return
	 */
	public Date getBeginDatetime() {
		return beginDatetime;
	}

	/**
	 * 设置起始日期
	 * 
	 * @param beginDatetime
	 */
	public void setBeginDatetime(Date beginDatetime) {
		this.beginDatetime = beginDatetime;
	}

	/**
	 * 获取要显示的日期范围
	 * 
	 * @return
	 */
	public int getRange() {
		return range;
	}

	/**
	 * 设置要显示的日期范围
	 * 
	 * @param range
	 */
	public void setRange(int range) {
		this.range = range;
	}

	/**
	 * Requires beginDatetime to be set first, because getDatetimeList passes it to
	 * Calendar.setTime. The width comes from the anchor's measured width, so the anchor should
	 * already be laid out: a 100 px anchor gives a 100 * 2 + 15 = 215 px popup.
	 */
	public void showPopupWindow(Context context, View mTvDate) {
		View baseView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.date_choose_listview, null);
		RecyclerView mRvList = (RecyclerView) baseView.findViewById(R.id.list);
		// Must run before getDatetimeList, because the list length is taken from the possibly
		// reduced range.
		range = getRealRange(context);
		ArrayList<String> dateList = getDatetimeList(context);

		// 设置适配器
		BaseLinearManager baseLineMgr = new BaseLinearManager(context);
		baseLineMgr.setAutoFitHeight(true, -1, -1);
		mRvList.setLayoutManager(baseLineMgr);
		mRvList.setHasFixedSize(true);
		mRvList.addItemDecoration(new LinearDivDecoration(context));
		// The chosen date is passed to the adapter as it stands, and it is null when
		// setChooseDatetime was never called.
		mAdapter = new DateChooseAdapter(context, dateList, getChooseDatetime());
		mRvList.setAdapter(mAdapter);
		mAdapter.setItemClick(itemClick);

		// 获取PopupWindow实例
		popupWindow = new PopupWindow(baseView,
				mTvDate.getWidth() * 2 + 15,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置PopupWindow弹出窗体的背景，需要设置背景，OutsideTouchable才能生效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(mTvDate);
	}

	/**
	 * 获取真实的显示范围
	 * 
	 * @param context
	 * @return
	 */
	private int getRealRange(Context context) {
		int realRange = 0;

		// Without a stored register date, the requested range is kept unchanged.
		String fareStartTime = FareSharedPreference.getRegisterDate(context);

		if (TextUtils.isEmpty(fareStartTime)) {
			realRange = range;
		} else {
			// 开通时间
			Date fareExpireStartDate = DateTimeUtil.convertStringToDate(
					fareStartTime, "yyyy-MM-dd");
			// Formatting the service time as a day-only string and parsing it back drops the time
			// of day, leaving today's date at midnight.
			Date currentDate = DateTimeUtil.convertStringToDate(
					DateTimeUtil.convertDateToString(
							LibCommonUtil.getServiceTimeOfLocal(context),
							"yyyy年MM月dd日"),
					"yyyy年MM月dd日");

			int span = getTimeSpan(fareExpireStartDate, currentDate);

			// Caps the range at the number of days since registration. This overwrites the field,
			// so a later show starts from the smaller value and only setRange can raise it again.
			if (span < this.range) {
				this.range = span;
			}

			realRange = this.range;
		}

		return realRange;
	}

	/**
	 * Counts the days from start to end inclusive, and returns the current range if either date is
	 * null. Example: epoch day 100 to epoch day 104 gives 104 - 100 + 1 = 5.
	 */
	private int getTimeSpan(Date serverStartDate, Date serverEndDate) {
		if (serverStartDate == null) {
			return range;
		}

		if (serverEndDate == null) {
			return range;
		}

		int day;
		int day2;
		// 以毫秒表示起止时间并获取天数
		day = (int) (serverStartDate.getTime() / 1000 / 60 / 60 / 24);
		day2 = (int) (serverEndDate.getTime() / 1000 / 60 / 60 / 24);
		// 差值的天数
		int dayTime = day2 - day + 1;

		return dayTime;
	}

	/**
	 * 获取要显示的日期列表
	 * 
	 * @return
	 */
	private ArrayList<String> getDatetimeList(Context context) {
		// Builds range entries, newest first: a start date of the 10th with range 3 yields the
		// 10th, 9th and 8th. A range of zero or less yields an empty list.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginDatetime);
		int i = 0;
		ArrayList<String> dateList = new ArrayList<String>();
		while (i < range) {
			String date = DateTimeUtil.dateConvertDateString(calendar.getTime());
			// 添加当前日期
			dateList.add(date);
			// 把calendar日期往前减一天
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			i++;
		}
		return dateList;
	}

	/**
	 * 单击监听
	 */
	private BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
		@Override
		public void onItemClick(View view, int position) {
			String strDate = mAdapter.getDateItem(position);
			// 将选中的日期回调给外部
			if (!StringUtil.isEmpty(strDate)) {
				if (getOnItemClick() != null) {
					getOnItemClick().onItemClick(strDate);
				}
			}

			// The popup closes on every tap, whether or not a date was reported.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	};
}
