package com.lanveno.tylw.parent.soft;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.State;

/** Helpers of the software and PC tests (a Chinese-speaking parent: category names follow the locale): the logged-in parent with one child chosen, as the home screen chooses it. */
@Config(qualifiers = "zh-rCN-w360dp-h640dp-mdpi")
abstract class SoftTestBase extends AppTestBase {

	static final int MOBILE = 1001;
	static final int PC = 1002;

	/** Logs in, reads the device list from the server and makes the child with this bind id the chosen one. */
	@SuppressWarnings("unchecked")
	protected DeviceEntity chooseChild(int bindId) {
		login();
		Map<String, Object> answer = new ParentDeviceMangerFactory().getParentDeviceManageList(app, State.PARENT_USER);
		for (DeviceEntity device : (List<DeviceEntity>) answer.get("list")) {
			if (device.getBindId() == bindId) {
				ParentTemporaryData.getInstance().setChooseDeviceEntity(device);
				LibConstantSharedPreference.setBindId(app, device.getBindId());
				return device;
			}
		}
		throw new AssertionError("no device " + bindId);
	}

	/** The device's time now, as the child reports it and the app's date pickers read it. */
	protected static String now() throws InterruptedException {
		awayFromMidnight();
		return DateTimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
	}

	/** The intent of the home grid's function entry with this index, or null when the grid doesn't offer it. */
	protected Intent funcIntent(int index) {
		for (ListItemEntity item : new ParentManageControl().getFuncItems(app, false)) {
			if (item.getIndex() == index) {
				return item.getIntent();
			}
		}
		return null;
	}

	/** The texts of the given view id in the list's rows on show. */
	protected static List<String> rowTexts(RecyclerView list, int id) {
		list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 360, 600);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The row of the list showing this text in the view with this id. */
	protected static View row(RecyclerView list, int id, String text) {
		rowTexts(list, id);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			if (view != null && text.equals(view.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}
}
