package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.view.AMapMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Calendar;

import standin.LocationPaths;

/** The points of a day, the day chosen in the date popup. */
public class LocationHistoryTest extends AppTestBase {

	@After
	public void stopPolling() throws Exception {
		LocationJobs.stopPolling();
		settle(500);
	}

	@Test
	public void historyListsTheChosenDaysPoints() throws Exception {
		login();
		LocationJobs.chooseDevice(app, 1001);
		String today = day(0), yesterday = day(-1);
		LocationPaths.childReports(server.state(), 1001, 30.60, 104.06, yesterday + " 09:00:00");
		LocationPaths.childReports(server.state(), 1001, 30.61, 104.07, today + " 08:00:00");
		LocationPaths.childReports(server.state(), 1001, 30.62, 104.08, today + " 09:30:00");

		OemConstantSharedPreference.setLocationMgrSate(app, 1);
		LocationAmapActivity location = launch(LocationAmapActivity.class,
				LocationJobs.guardIntent(app, com.lanveno.tylw.parent.control.ParentManageControl.INDEX_LOCATION));
		location.findViewById(R.id.btn_action2).performClick();
		LocationAmapHistoryActivity history = launch(LocationAmapHistoryActivity.class, nextStarted(location));
		final ListView list = (ListView) history.findViewById(R.id.plv_history);
		waitFor(() -> rows(list) == 2);
		assertEquals(today + " 09:30:00", rowText(list, 0, R.id.tv_history_time));
		assertEquals("30.620000,104.080000", rowText(list, 0, R.id.tv_history_address));
		AMapMapView map = (AMapMapView) history.findViewById(R.id.mapview_amap);
		assertEquals(2, map.getMap().getPolylines().get(0).getPoints().size());

		// the date popup lists the viewable days from today back; yesterday has one point
		chooseDate(history, 1);
		waitFor(() -> rows(list) == 1);
		assertEquals(yesterday, ((Button) history.findViewById(R.id.btn_action)).getText().toString());
		assertEquals(yesterday + " 09:00:00", rowText(list, 0, R.id.tv_history_time));

		// a day without points shows the empty text
		chooseDate(history, 2);
		final View empty = history.findViewById(R.id.tv_empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	private void chooseDate(LocationAmapHistoryActivity history, int position) {
		history.findViewById(R.id.btn_action).performClick();
		idle();
		View content = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
		content.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
		content.layout(0, 0, 300, content.getMeasuredHeight());
		RecyclerView dates = (RecyclerView) content.findViewById(R.id.list);
		assertEquals(OemConstantSharedPreference.getLocateViewDays(app), dates.getAdapter().getItemCount());
		dates.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String day(int offset) throws InterruptedException {
		awayFromMidnight();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(LibCommonUtil.getServiceTimeOfLocal(app));
		calendar.add(Calendar.DAY_OF_YEAR, offset);
		return DateTimeUtil.dateConvertDateString(calendar.getTime());
	}
}
