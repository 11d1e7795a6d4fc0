package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.swb.SwitchButton;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.State;
import standin.UserSetPaths;

/** The settings screen shows the account, keeps the function switches on the server, logs out. */
public class ParentSettingsTest extends HomeJobsBase {

	private ParentSettingsActivity settings;

	/** Opens the settings from the home's side menu, with the phone chosen. */
	private void openSettings() throws Exception {
		openHome();
		chooseDevice("小明的手机");
		reopenSettings();
	}

	private void reopenSettings() throws Exception {
		home.findViewById(R.id.rl_menu_setting).performClick();
		Intent intent = nextStarted(home);
		assertEquals(ParentSettingsActivity.class.getName(), intent.getComponent().getClassName());
		settings = launch(ParentSettingsActivity.class, intent);
		settle(1000);
	}

	/** The row of the list whose title (tv_title) is the text. */
	private View row(int list, String title) {
		RecyclerView rows = (RecyclerView) settings.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private String value(String title) {
		return ((TextView) row(R.id.list_parent_set01, title).findViewById(R.id.tv_status)).getText().toString();
	}

	private SwitchButton switchOf(int title) {
		return (SwitchButton) row(R.id.list_settings_function, app.getString(title)).findViewById(R.id.btn_switch);
	}

	/** Waits for the switches the server keeps (until they come, the list shows every switch off). */
	private void waitSwitchOn(final int title) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return switchOf(title).isChecked();
			}
		});
	}

	@Test
	public void accountRowsShowServerInfoAndOpenTheirScreens() throws Exception {
		server.state().store("account:" + State.PARENT_USER).put("bind_email", "parent01@example.com");
		openSettings();
		assertEquals(app.getString(R.string.str_setting), ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "parent01@example.com".equals(value(app.getString(R.string.str_bind_email)));
			}
		});
		assertEquals(State.PARENT_USER, value(app.getString(R.string.str_parent_set_account)));
		assertEquals("13800000000", value(app.getString(R.string.str_modify_parent_phone)));

		row(R.id.list_parent_set01, app.getString(R.string.str_bind_email)).performClick();
		Intent email = nextStarted(settings);
		assertEquals(ModifyEmailActivity.class.getName(), email.getComponent().getClassName());
		assertEquals("parent01@example.com", email.getStringExtra("bind_email"));
		row(R.id.list_parent_set01, app.getString(R.string.str_modify_parent_phone)).performClick();
		assertEquals(ModifyParentPhoneActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		row(R.id.list_parent_set01, app.getString(R.string.str_modify_password)).performClick();
		assertEquals(ModifyPwdActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
	}

	@Test
	public void switchTurnedOffStaysOff() throws Exception {
		openSettings();
		waitSwitchOn(R.string.str_parent_set_alarm);

		switchOf(R.string.str_parent_set_alarm).performClick();
		final Map<String, Object> switches = UserSetPaths.switches(server.state().store("account:" + State.PARENT_USER));
		// kept on the server, and the child is told to sync its parent settings
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pushed(1001) != null && "parentSet".equals(pushed(1001).get(pushed(1001).size() - 1).get("msg"));
			}
		});
		settle(300);
		assertEquals(0, switches.get("alarm"));
		assertEquals(1, switches.get("sms"));
		assertFalse(switchOf(R.string.str_parent_set_alarm).isChecked());

		settings.finish();
		reopenSettings();
		waitSwitchOn(R.string.str_parent_set_sms);
		assertFalse(switchOf(R.string.str_parent_set_alarm).isChecked());
	}

	@Test
	public void efficientOrdersAskBeforeTurningOn() throws Exception {
		openSettings();
		waitSwitchOn(R.string.str_parent_set_alarm);
		String user = LibConstantSharedPreference.getParentUserName(app);
		assertTrue(switchOf(R.string.str_onekey_efficient).isChecked());

		switchOf(R.string.str_onekey_efficient).performClick();
		idle();
		assertFalse(ParentConstantSharedPreference.getOnekeyEfficient(app, user));

		switchOf(R.string.str_onekey_efficient).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_cancel)));
		idle();
		assertFalse(switchOf(R.string.str_onekey_efficient).isChecked());
		switchOf(R.string.str_onekey_efficient).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_submit)));
		idle();
		assertTrue(ParentConstantSharedPreference.getOnekeyEfficient(app, user));
		assertTrue(switchOf(R.string.str_onekey_efficient).isChecked());
	}

	@Test
	public void logsOutToLogin() throws Exception {
		openSettings();

		// the title bar's button asks too; cancelled, the parent stays logged in
		settings.findViewById(R.id.btn_action).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_cancel)));
		assertFalse(LibConstantSharedPreference.getParentExit(app));

		settings.findViewById(R.id.btn_parent_set_logout).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_submit)));
		assertTrue(LibConstantSharedPreference.getParentExit(app));
		assertEquals(-1, LibConstantSharedPreference.getBindId(app));
		assertTrue(settings.isFinishing());
		assertTrue(home.isFinishing());
		Intent next = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(ParentLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void uninstallClearsLoginAndAsksAndroid() throws Exception {
		openSettings();
		settings.findViewById(R.id.btn_parent_set_uninstall).performClick();
		assertTrue(click(dialog(), app.getString(R.string.str_submit)));
		assertTrue(LibConstantSharedPreference.getParentExit(app));
		Intent uninstall = nextStarted(settings);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
	}
}
