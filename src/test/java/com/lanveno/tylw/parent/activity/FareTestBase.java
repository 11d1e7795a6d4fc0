package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.secure.MobileSecurePayer;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.library.control.FareCheckControl;
import com.unionpay.UPPayAssistEx;

import org.junit.After;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/** Helpers of the fare, VIP and order tests. */
public abstract class FareTestBase extends AppTestBase {

	/** The OEM of the stand-in's parent (the app's str_oem_type). */
	static final String OEM = "TYLW";

	@After
	public void billingUnpaidAgain() {
		UPPayAssistEx.setTestPaid(false);
		MobileSecurePayer.setPaidForTest(false);
	}

	/** Logs the stand-in's parent in on the login screen, as the user does. */
	protected void logIn() throws Exception {
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		((EditText) login.findViewById(R.id.ed_username)).setText(State.PARENT_USER);
		((EditText) login.findViewById(R.id.ed_pwd)).setText(State.PARENT_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		nextStarted(login);
	}

	/** The home's fare sync (UserMainControl.syncFareExpire), its background part run here. */
	protected void syncFare() {
		new FareCheckControl().fareExpireBackgroundCall("com.lanveno.tylw.parent.receiver.ParentFareCompleteReceiver",
				app, false, CommonUtil.getLoginUserName(app), false, -1);
	}

	protected Map<String, Object> oemStore() {
		return server.state().store("oem:" + OEM);
	}

	/** The OEM's VIP package on the stand-in with two prices: 60 yuan a year, 35 yuan for six months. */
	protected void offerPrices() {
		oemStore().put("prices", Arrays.asList(map("package_id", 2, "package_name", "VIP套餐", "remark", "全部功能",
				"enabled", 1, "package_type", 1, "list", Arrays.asList(
						map("expand_pid", 21, "valid_time", 1, "time_unit", 3, "amount", 60, "amount_unit", 1),
						map("expand_pid", 22, "valid_time", 6, "time_unit", 2, "amount", 35, "amount_unit", 1)))));
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** Creates the activity the intent names. */
	@SuppressWarnings("unchecked")
	protected static Activity start(Intent intent) throws Exception {
		return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The texts of a ListView's rows (the TextView with the id in each row). */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(text(list.getChildAt(i), textId));
		}
		return texts;
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The settings screen's fare row ("服务到期时间"): its date and whether it offers "订购". */
	protected String[] settingsFareRow() throws Exception {
		ParentSettingsActivity settings = launch(ParentSettingsActivity.class, new Intent(app, ParentSettingsActivity.class));
		settle(1500);
		RecyclerView accountRows = (RecyclerView) settings.findViewById(R.id.list_parent_set01);
		accountRows.scrollToPosition(1);
		idle();
		View row = accountRows.findViewHolderForAdapterPosition(1).itemView;
		String[] fare = { text(row, R.id.tv_title), text(row, R.id.tv_status),
				row.findViewById(R.id.tv_img).getVisibility() == View.VISIBLE ? text(row, R.id.tv_img) : "" };
		settings.finish();
		return fare;
	}

	/** The TextView showing exactly the text under the view, or null. */
	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
