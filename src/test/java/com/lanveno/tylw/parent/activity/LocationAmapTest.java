package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.view.AMapMapView;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.LocationPaths;
import standin.State;

/** The child's latest location on the map, the continuous location switch and the order to the child. */
public class LocationAmapTest extends AppTestBase {

	@Before
	public void locationAllowed() {
		// the OEM's package allows location (FareJsonParse sets it from the fare's location_mgr)
		OemConstantSharedPreference.setLocationMgrSate(app, 1);
	}

	@After
	public void stopPolling() throws Exception {
		LocationJobs.stopPolling();
		settle(500);
	}

	@Test
	public void openingShowsLatestPointAndSwitchAsksTheChild() throws Exception {
		login();
		LocationJobs.chooseDevice(app, 1001);
		LocationPaths.childReports(server.state(), 1001, 30.6, 104.06, "2024-05-01 10:00:00");
		LocationAmapActivity activity = launch(LocationAmapActivity.class,
				LocationJobs.guardIntent(app, ParentManageControl.INDEX_LOCATION));
		final TextView text = (TextView) activity.findViewById(R.id.tv_location);
		waitFor(() -> text.getText().toString().equals("30.600000,104.060000\n2024-05-01 10:00:00"));
		List<Marker> markers = ((AMapMapView) activity.findViewById(R.id.mapview_amap)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals(30.6, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(104.06, markers.get(0).getPosition().longitude, 1e-9);

		// continuous location on: the switch is saved and the order goes to the (online) child
		activity.findViewById(R.id.btn_action).performClick();
		waitFor(() -> text.getText().toString().equals(app.getString(R.string.str_locationing_waiting_please)));
		final Map<String, Object> store = server.state().store("device:1001");
		assertEquals(1, store.get(LocationPaths.LOCATION_SWITCH));
		assertEquals("amapResume", LocationJobs.pushed(server, 1001).get(0).get("msg"));

		activity.findViewById(R.id.btn_action2).performClick();
		assertEquals(LocationAmapHistoryActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void noLocationYetAndUndeliveredOrderAsksForTheChildsNumber() throws Exception {
		login();
		State.Device device = server.state().device(1001);
		device.info.put("online", 0);
		device.info.remove("phone_no");
		LocationJobs.chooseDevice(app, 1001);
		LocationAmapActivity activity = launch(LocationAmapActivity.class,
				LocationJobs.guardIntent(app, ParentManageControl.INDEX_LOCATION));
		final TextView text = (TextView) activity.findViewById(R.id.tv_location);
		// the server's own message for a device that never reported
		waitFor(() -> text.getText().toString().equals("孩子的设备还没有上传位置"));

		// the order can't reach the offline child and there is no number for an SMS: the number is asked for
		activity.findViewById(R.id.btn_action).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(0, LocationJobs.pushed(server, 1001).get(0).get("mode"));
		((EditText) dialog.findViewById(R.id.edit_dialog_edit)).setText("12345");
		dialog.findViewById(R.id.btn_dialog_edit_left).performClick();
		assertEquals(app.getString(R.string.str_input_phone_not_right), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edit_dialog_edit)).setText("13900000002");
		dialog.findViewById(R.id.btn_dialog_edit_left).performClick();
		// the number is saved to the device, then the order goes again, now by SMS
		waitFor(() -> LocationJobs.pushed(server, 1001).size() == 2);
		assertEquals("13900000002", device.info.get("phone_no"));
		assertEquals("amapResume", LocationJobs.pushed(server, 1001).get(1).get("msg"));
		assertEquals(1, LocationJobs.pushed(server, 1001).get(1).get("mode"));
	}
}
