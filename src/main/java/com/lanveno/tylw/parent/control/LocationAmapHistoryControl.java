/*
 * Loads a child's location history for the history screen. downloadLocationEntitiesRecently walks
 * back from a given date one day at a time, up to the configured number of viewable days, and
 * stops at the first day with records. downloadLocationEntities fetches one page for a fixed date.
 * Both show a non-cancelable progress dialog and query LocationAmapFactory off the main thread.
 * They hand the raw result map to the activity unless it is finishing. A date popup, limited to
 * the same day range, lets the user pick another day.
 */
package com.lanveno.tylw.parent.control;

import android.app.ProgressDialog;
import android.view.View;

import com.lanveno.tylw.parent.activity.LocationAmapHistoryActivity;
import com.lanveno.tylw.parent.entity.LocationAmapEntity;
import com.lanveno.tylw.parent.factory.LocationAmapFactory;
import com.lanveno.tylw.parent.view.DateChoosePopupWindow;
import com.lanveno.tylw.parent.view.DateChoosePopupWindow.OnDateClick;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LocationAmapHistoryControl {

	/**
	 * Keys of the map built by downloadLocationEntitiesRecently and read by the activity.
	 */
	public String strDateRecently = "dateRecently";
	public String strLocationInfo = "locationInfo";

	private LocationAmapHistoryActivity activity;

	public LocationAmapHistoryControl(LocationAmapHistoryActivity activity) {
		this.activity = activity;
	}

	public void downloadLocationEntitiesRecently(final Date date, final int pageNum, final int pageSize) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				Map<String, Object> result = new HashMap<String, Object>();
				int viewDays = OemConstantSharedPreference.getLocateViewDays(activity);
				// Example: viewDays 3 from the 10th queries the 10th, 9th and 8th. If the 9th has
				// records, the result holds the 9th's map and the 9th as dateRecently, and the
				// loop stops. If no day has records, dateRecently is absent. With viewDays 0 the
				// map is empty.
				for (int i = 0; i < viewDays; i++) {// 向前逐日查找有定位记录的日期
					Date dateRecently = calendar.getTime();
					Map<String, Object> map = new LocationAmapFactory().getLocationAMapEntitiesByDate(activity, dateRecently, pageNum, pageSize);
					// Each successful reply overwrites the last, so with no records found
					// locationInfo holds the oldest day that answered successfully.
					if (getAccessResult(map)) {
						result.put(strLocationInfo, map);
					}
					if (haveLocationInfo(map)) {
						result.put(strDateRecently, dateRecently);
						break;
					}
					// Calendar.add carries the step across month and year boundaries.
					calendar.add(Calendar.DAY_OF_YEAR, -1);
				}
				return result;
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				activity.onLoadRecentlyLocationInfo(result);
			}
		}, null);

	}

	/**
	 * ret is parsed through toString, so an Integer or a numeric String both work; a non-numeric
	 * value throws NumberFormatException.
	 */
	private boolean getAccessResult(Map<String, Object> map) {
		return map != null && map.get("ret") != null && Integer.parseInt(map.get("ret").toString()) == 0;
	}

	private boolean haveLocationInfo(Map<String, Object> map) {
		// A day counts as having data only when the call succeeded and record_count is above zero.
		return getAccessResult(map) && map.get("record_count") != null && Integer.parseInt(map.get("record_count").toString()) > 0;
	}

	/**
	 * Loads one page for exactly the given date, with no stepping back, and passes the reply to
	 * onLoadMoreComplete.
	 */
	public void downloadLocationEntities(final Date date, final int pageNum, final int pageSize) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				return new LocationAmapFactory().getLocationAMapEntitiesByDate(activity, date, pageNum, pageSize);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				activity.onLoadMoreComplete(result);
			}
		}, null);
	}

	/**
	 * The popup starts from the server time converted to local time, covers the configured
	 * viewable days and preselects the date the activity currently shows.
	 */
	public void showDatePickerDialog(int date, View view) {
		DateChoosePopupWindow window = new DateChoosePopupWindow();
		window.setBeginDatetime(LibCommonUtil.getServiceTimeOfLocal(activity));
		window.setRange(OemConstantSharedPreference.getLocateViewDays(activity));
		window.setChooseDatetime(activity.getSelectDateString());
		window.setOnItemClick(onItemClick);
		window.showPopupWindow(activity, view);
	}

	private OnDateClick onItemClick = new OnDateClick() {

		@Override
		public void onItemClick(String date) {
			// Picking the date already shown does nothing, so the same day is not reloaded.
			if (activity.getSelectDateString().equals(date)) {
				return;
			}
			activity.selectDate(date);
		}
	};

	/**
	 * Builds ten fixed entities with letter addresses and times, whose longitude steps by 0.0001
	 * and whose latitude varies.
	 */
	public static ArrayList<LocationAmapEntity> getTestData() {
		ArrayList<LocationAmapEntity> list = new ArrayList<LocationAmapEntity>();
		list.add(getEntity("A", "A1", 30.679019d, 104.064155d));
		list.add(getEntity("B", "B1", 30.679929d, 104.064255d));
		list.add(getEntity("C", "C1", 30.678339d, 104.064355d));
		list.add(getEntity("D", "D1", 30.677449d, 104.064455d));
		list.add(getEntity("E", "E1", 30.679659d, 104.064555d));
		list.add(getEntity("F", "F1", 30.679369d, 104.064655d));
		list.add(getEntity("G", "G1", 30.679179d, 104.064755d));
		list.add(getEntity("H", "H1", 30.679089d, 104.064855d));
		list.add(getEntity("I", "I1", 30.679999d, 104.064955d));
		list.add(getEntity("J", "J1", 30.679009d, 104.064055d));
		return list;
	}

	private static LocationAmapEntity getEntity(String address, String time, double la, double lo) {
		LocationAmapEntity entity = new LocationAmapEntity();
		entity.setAddress(address);
		entity.setUploadLocateTime(time);
		entity.setLatitude(la);
		entity.setLongitude(lo);
		return entity;
	}
}
