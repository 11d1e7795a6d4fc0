package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.view.LocationMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.util.LibCommonUtil;

import org.junit.Test;

import standin.LocationPaths;

/** Older version: the history screen on the v1 paths (nothing in the app starts it). */
public class HistoricalRouteTest extends AppTestBase {

	@Test
	public void opensWithTheDaysPoints() throws Exception {
		login();
		LocationJobs.chooseDevice(app, 1001);
		awayFromMidnight();
		String today = DateTimeUtil.dateConvertDateString(LibCommonUtil.getServiceTimeOfLocal(app));
		LocationPaths.childReports(server.state(), 1001, 30.61, 104.07, today + " 08:00:00");
		LocationPaths.childReports(server.state(), 1001, 30.62, 104.08, today + " 09:30:00");
		HistoricalRouteActivity history = launch(HistoricalRouteActivity.class, new Intent(app, HistoricalRouteActivity.class));
		final ListView list = (ListView) history.findViewById(R.id.plv_history);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(today + " 08:00:00", ((TextView) row.findViewById(R.id.tv_history_time)).getText().toString());
		assertEquals("30.610000,104.070000", ((TextView) row.findViewById(R.id.tv_history_address)).getText().toString());
		LocationMapView map = (LocationMapView) history.findViewById(R.id.map_family_location);
		assertEquals(2, map.getMap().getPolylines().get(0).getPoints().size());
		assertEquals(today, ((TextView) history.findViewById(R.id.btn_title_bar_main_right)).getText().toString());
	}
}
