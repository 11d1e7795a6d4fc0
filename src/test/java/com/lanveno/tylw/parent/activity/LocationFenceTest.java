package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.LocationAmapFenceEntity;
import com.lanveno.tylw.parent.factory.LocationAmapFenceFactory;
import com.lanveno.tylw.parent.view.AMapFenceMapView;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.LocationPaths;

/** The fence (centre, radius, time, switch) on the map, and the child's position on it. */
public class LocationFenceTest extends AppTestBase {

	private Intent fenceIntent;

	@Before
	public void fenceAllowed() {
		// the OEM's package has the fence (FareJsonParse sets it from the fare's elect_fence)
		OemConstantSharedPreference.setElectFence(app, 1);
	}

	@After
	public void stopPolling() throws Exception {
		LocationJobs.stopPolling();
		settle(500);
	}

	@Test
	public void fenceAndSwitchComeBackWhenReopened() throws Exception {
		LocationAmapFenceActivity fence = open();
		// no centre yet: the screen asks for one and opens the settings
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_alert).performClick();
		idle();
		fence.findViewById(R.id.btn_action2).performClick();
		assertEquals(app.getString(R.string.str_set_fence_center_position), ShadowToast.getTextOfLatestToast());

		// the map goes to the parent's own position; its centre becomes the fence centre
		AMapLocation here = new AMapLocation("lbs");
		here.setLatitude(30.5);
		here.setLongitude(104.0);
		LocationManagerProxy.pushLocation(here);
		fence.findViewById(R.id.ibtn_center).performClick();
		final TextView centre = (TextView) fence.findViewById(R.id.tv_center_position);
		waitFor(() -> "30.500000,104.000000".equals(centre.getText().toString()));
		fence.findViewById(R.id.rb_radius).performClick();
		((SeekBar) fence.findViewById(R.id.seekbar_radius)).setProgress(5);
		assertEquals("2000米", ((TextView) fence.findViewById(R.id.tv_bottom_radius_num)).getText().toString());
		fence.findViewById(R.id.btn_action2).performClick();
		waitFor(() -> app.getString(R.string.str_operate_success).equals(ShadowToast.getTextOfLatestToast()));
		fence.findViewById(R.id.btn_action).performClick();
		waitFor(() -> app.getString(R.string.str_fence_opened).equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> rail = rail();
		assertEquals(1, ((Number) rail.get("rail_switch")).intValue());
		assertEquals(30.5, ((Number) rail.get("latitude")).doubleValue(), 1e-9);
		assertEquals(2000, ((Number) rail.get("radius")).intValue());
		assertEquals("30.500000,104.000000", rail.get("address"));
		fence.finish();

		LocationAmapFenceActivity again = launch(LocationAmapFenceActivity.class, fenceIntent);
		final AMapFenceMapView map = (AMapFenceMapView) again.findViewById(R.id.mapview_amap);
		waitFor(() -> map.getMap().getCircles().size() == 1);
		Circle circle = map.getMap().getCircles().get(0);
		assertEquals(30.5, circle.getCenter().latitude, 1e-9);
		assertEquals(104.0, circle.getCenter().longitude, 1e-9);
		assertEquals(2000, circle.getRadius(), 1e-9);
		// the fence is on: its centre button shows
		assertEquals(View.VISIBLE, again.findViewById(R.id.img_move_center).getVisibility());
	}

	@Test
	public void refusedSwitchKeepsTheFenceOff() throws Exception {
		login();
		LocationJobs.chooseDevice(app, 1001);
		LocationAmapFenceEntity entity = new LocationAmapFenceEntity();
		entity.setLatitude(30.5);
		entity.setLongitude(104.0);
		entity.setAddress("30.500000,104.000000");
		entity.setRadius(1000);
		entity.setStartTime("08:00");
		entity.setEndTime("18:00");
		entity.setTimeType(1);
		new LocationAmapFenceFactory().updateLocationFance(app, entity);
		fenceIntent = LocationJobs.guardIntent(app, ParentManageControl.INDEX_LOCATION_FENCE);
		final LocationAmapFenceActivity fence = launch(LocationAmapFenceActivity.class, fenceIntent);
		waitFor(() -> fence.findViewById(R.id.btn_action2).getVisibility() == View.VISIBLE);

		// meanwhile the child's device was unbound: the server refuses the switch with its message
		server.state().account(standin.State.PARENT_USER).devices.remove(server.state().device(1001));
		fence.findViewById(R.id.btn_action).performClick();
		waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, fence.findViewById(R.id.img_move_center).getVisibility());
		assertEquals(0, ((Number) rail().get("rail_switch")).intValue());
	}

	@Test
	public void childsPositionIsAskedForAndShown() throws Exception {
		final LocationAmapFenceActivity fence = open();
		// the child answers the order with a position taken after it
		Date later = new Date(LibCommonUtil.getServiceTimeOfLocal(app).getTime() + 60000);
		LocationPaths.childReports(server.state(), 1001, 30.7, 104.1, DateTimeUtil.dateConvertDateTimeString(later));
		fence.findViewById(R.id.img_last_location).performClick();
		final AMapFenceMapView map = (AMapFenceMapView) fence.findViewById(R.id.mapview_amap);
		waitFor(() -> LocationJobs.pushed(server, 1001) != null && LocationJobs.pushed(server, 1001).size() == 2);
		List<Map<String, Object>> pushed = LocationJobs.pushed(server, 1001);
		assertEquals("amapResume", pushed.get(0).get("msg"));
		// the position came: the order is taken back
		assertEquals("amapStop", pushed.get(1).get("msg"));
		waitFor(() -> Integer.valueOf(0).equals(server.state().store("device:1001").get(LocationPaths.LOCATION_SWITCH)));
		boolean shown = false;
		for (Marker marker : map.getMap().getMapScreenMarkers()) {
			shown |= marker.getPosition().latitude == 30.7 && marker.getPosition().longitude == 104.1;
		}
		assertEquals(true, shown);
	}

	private LocationAmapFenceActivity open() {
		login();
		LocationJobs.chooseDevice(app, 1001);
		fenceIntent = LocationJobs.guardIntent(app, ParentManageControl.INDEX_LOCATION_FENCE);
		return launch(LocationAmapFenceActivity.class, fenceIntent);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> rail() {
		return (Map<String, Object>) server.state().store("device:1001").get(LocationPaths.FENCE);
	}
}
