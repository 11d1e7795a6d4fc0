package com.lanveno.tylw.parent.activity;

import android.content.Context;
import android.content.Intent;

import com.lanveno.tylw.parent.control.LocationTimeTickControl;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.List;
import java.util.Map;

/** Helpers of the location tests. */
final class LocationJobs {

	private LocationJobs() {
	}

	/** Loads the device list through the app and chooses one device, as the home screen does. */
	@SuppressWarnings("unchecked")
	static DeviceEntity chooseDevice(Context context, int bindId) {
		Map<String, Object> result = new ParentDeviceMangerControl().getParentDeviceManageList(context);
		for (DeviceEntity device : (List<DeviceEntity>) result.get("list")) {
			if (device.getBindId() == bindId) {
				ParentTemporaryData.getInstance().setChooseDeviceEntity(device);
				LibConstantSharedPreference.setBindId(context, bindId);
				return device;
			}
		}
		throw new AssertionError("no device " + bindId);
	}

	/** The intent of an entry of the guard grid (ParentManageControl), as the grid starts it. */
	static Intent guardIntent(Context context, int index) {
		for (ListItemEntity item : new ParentManageControl().getFuncItems(context, true)) {
			if (item.getIndex() == index) {
				return item.getIntent();
			}
		}
		throw new AssertionError("no guard entry " + index);
	}

	/** Stops the 5-second location polling the screens start (a process-wide timer). */
	static void stopPolling() throws InterruptedException {
		LocationTimeTickControl.getInstance().stopLocationTimeTick();
		Thread.sleep(300);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> pushed(standin.StandInServer server, int bindId) {
		return (List<Map<String, Object>>) server.state().store("device:" + bindId).get(standin.PushPaths.PUSHED);
	}
}
