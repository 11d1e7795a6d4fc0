/*
 * Runs the location downloads for HistoricalRouteActivity on a background task behind a progress
 * dialog that cannot be cancelled, then passes the results back to the activity on completion. It
 * also builds the date picker whose confirmed date goes to the activity's selectDate. The recent
 * lookup packs its answer into a map under the two public key fields, which the activity reads.
 */
package com.lanveno.tylw.parent.control;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.HistoricalRouteActivity;
import com.lanveno.tylw.parent.factory.FamilyLocationFactory;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogDatePicker;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HistoricalRouteControl {
	private HistoricalRouteActivity activity;
	public String strDateRecently = "dateRecently";
	public String strLocationInfo = "locationInfo";

	public HistoricalRouteControl(HistoricalRouteActivity activity){
		this.activity=activity;
	}

	/**
	 * Walks back one day at a time from date, for up to the configured number of days, and stops
	 * at the first day whose response reports more than zero records. For example, with 3 days
	 * starting from D, it queries D, then D-1, then D-2. Each successful response overwrites the
	 * location entry, and the date entry is set only for the day that has records. With zero days
	 * configured, the map comes back empty.
	 */
	public void downloadLocationEntitiesRecently(final Date date, final int pageNum, final int pageSize) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				// A Calendar is used so that stepping back a day rolls over month and year
				// boundaries correctly.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				Map<String, Object> result = new HashMap<String, Object>();
				int viewDays = OemConstantSharedPreference.getLocateViewDays(activity);
				for (int i = 0; i < viewDays; i++) {
					Date dateRecently = calendar.getTime();
					FamilyLocationFactory factory = new FamilyLocationFactory();
					// Every day is queried with the same page number and page size.
					Map<String, Object> map = factory.getChildLocationByDate(activity, dateRecently, pageNum, pageSize);
					if (getAccessResult(map)) {
						result.put(strLocationInfo, map);
					}
					if (haveLocationInfo(map)) {
						result.put(strDateRecently, dateRecently);
						break;
					}
					calendar.add(Calendar.DAY_OF_YEAR, -1);
				}
				return result;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				// The dialog is dismissed first, and the callback is skipped when the activity is
				// finishing.
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				if (activity != null && !activity.isFinishing()) {
					activity.onLoadRecentlyLocationInfo(result);

				}
			}
		}, null);
	}

	private boolean getAccessResult(Map<String, Object> map) {
		// Success means "ret" is present and parses to 0. A value that is not numeric makes
		// Integer.parseInt throw NumberFormatException.
		if (map == null || map.get("ret") == null || Integer.parseInt(map.get("ret").toString()) != 0) {
			return false;
		}
		return true;
	}

	private boolean haveLocationInfo(Map<String, Object> map) {
		return getAccessResult(map) && map.get("record_count") != null && Integer.parseInt(map.get("record_count").toString()) > 0;
	}

	/**
	 * Fetches a single page for one fixed date, with no search across days.
	 */
	public void downloadLocationEntities(final Date date, final int pageNum, final int pageSize) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				FamilyLocationFactory factory = new FamilyLocationFactory();
				Map<String, Object> map = factory.getChildLocationByDate(activity, date, pageNum, pageSize);
				return map;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				if (activity != null && !activity.isFinishing()) {
					activity.onLoadMoreComplete(result);
				}
			}
		}, null);
	}


	/**
	 * The date argument is a count of days. The interval limit is -(date-1), so 7 gives -6, which
	 * means today and the six days before it. The out-of-range toast is formatted with that same
	 * count.
	 */
	public void showDatePickerDialog(int date){
		DialogDatePicker.DialogDatePickerConfig config = new DialogDatePicker.DialogDatePickerConfig();
		config.setBtnConfirmContent(activity.getString(R.string.str_cancel));
		config.setBtnCancelContent(activity.getString(R.string.str_confirm));
		config.setLimitedIntervalDay(-(date-1));
		config.setOnCancelClickListener(new DialogDatePicker.OnConfirmListener() {
			@Override
			public void onResetCall(String willResetDate) {
			}

			@Override
			public void onConfirmCall(String selectDate) {
				// Only confirmation acts, by forwarding the picked date string to the activity;
				// the reset callback does nothing.
				activity.selectDate(selectDate);
			}
		});
		config.setTitle(activity.getString(R.string.str_select_query_date));
		Toast toast = Toast.makeText(activity, activity.getString(R.string.str_query_date_out_of_range,date), Toast.LENGTH_SHORT);
		config.setToastWhenLimitDay(toast);
		new DialogDatePicker(activity, config).show();
	}
}
