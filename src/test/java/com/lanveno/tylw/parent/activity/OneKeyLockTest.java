package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Button;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The index tab's action button locks and unlocks the chosen child's screen: by push, by an SMS
 * the server sends, or by an SMS from this phone; the new screen state is reported to the server.
 */
public class OneKeyLockTest extends HomeJobsBase {

	private static final String PHONE = "小明的手机";

	private Map<String, Object> child() {
		return server.state().device(1001).info;
	}

	/** The child is offline: the push can't reach it. */
	private void childOffline(boolean knownNumber) {
		child().put("online", 0);
		if (!knownNumber) {
			child().remove("phone_no");
		}
	}

	/** The drawable the action button shows, among the lock and unlock icons. */
	private int lockIcon() {
		Bitmap shown = ((BitmapDrawable) ((Button) home.findViewById(R.id.btn_action)).getCompoundDrawables()[0]).getBitmap();
		for (int id : new int[] { R.drawable.ic_action_lock, R.drawable.ic_action_unlock }) {
			if (shown.sameAs(((BitmapDrawable) app.getResources().getDrawable(id)).getBitmap())) {
				return id;
			}
		}
		return 0;
	}

	private void pressLock() {
		home.findViewById(R.id.btn_action).performClick();
	}

	private void waitLocked(final int locked) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Integer.valueOf(locked).equals(child().get("locked"));
			}
		});
		settle(200);
	}

	/** Waits for the dialog holding the view (the number input, the SMS confirmation). */
	private static void waitDialogWith(final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog shown = ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing() && shown.findViewById(id) != null;
			}
		});
	}

	private Map<String, Object> lastOrder() {
		List<Map<String, Object>> orders = pushed(1001);
		return orders.get(orders.size() - 1);
	}

	@Test
	public void locksAndUnlocksOnlineChild() throws Exception {
		openHome();
		chooseDevice(PHONE);
		assertEquals(R.drawable.ic_action_lock, lockIcon());

		pressLock();
		waitLocked(1);
		assertEquals("lock", lastOrder().get("msg"));
		assertEquals(0, lastOrder().get("mode"));
		assertEquals(app.getString(R.string.str_operate_success), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_action_unlock, lockIcon());

		// the state comes back with the device list
		final DeviceEntity before = ParentTemporaryData.getInstance().getChooseDeviceEntity();
		home.loadDeviceData("onRefresh");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ParentTemporaryData.getInstance().getChooseDeviceEntity() != before;
			}
		});
		assertEquals(R.drawable.ic_action_unlock, lockIcon());

		pressLock();
		waitLocked(0);
		assertEquals("unlock", lastOrder().get("msg"));
		assertEquals(R.drawable.ic_action_lock, lockIcon());
	}

	@Test
	public void serverTextsOfflineChildWhenNotEfficient() throws Exception {
		childOffline(true);
		openHome();
		chooseDevice(PHONE);
		// efficient orders turned off in the settings
		ParentConstantSharedPreference.setOnekeyEfficient(app, LibConstantSharedPreference.getParentUserName(app), false);

		pressLock();
		waitLocked(1);
		assertEquals("lock", lastOrder().get("msg"));
		assertEquals(1, lastOrder().get("mode"));
	}

	@Test
	public void offlineChildWithoutNumberIsLockedBySmsFromThisPhone() throws Exception {
		childOffline(false);
		openHome();
		chooseDevice(PHONE);
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		// (the default SmsManager outlives a test)
		sms.clearLastSentTextMessageParams();

		// without a SIM card this phone can't text: the order failed
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		pressLock();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getString(R.string.str_operate_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(sms.getLastSentTextMessageParams());

		// with one it asks for the child's number, keeps it on the server and texts the order
		Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		pressLock();
		waitDialogWith(R.id.btn_dialog_edit_left);
		editText(dialog()).setText("1380000");
		dialog().findViewById(R.id.btn_dialog_edit_left).performClick();
		assertEquals(app.getString(R.string.str_input_phone_not_right), ShadowToast.getTextOfLatestToast());
		editText(dialog()).setText("13800000002");
		dialog().findViewById(R.id.btn_dialog_edit_left).performClick();
		waitDialogWith(R.id.btn_dialog_confirm_left);
		assertEquals("13800000002", child().get("phone_no"));
		dialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
		// the order fits one message
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("13800000002", sent.getDestinationAddress());

		// the order: "GNW" + base64 of bind id (4 bytes), order (1: lock), timeout 10 s, time, sum of the bytes % 255
		String text = sent.getText();
		assertTrue(text.startsWith("GNW"));
		ByteBuffer packet = ByteBuffer.wrap(Base64.decode(text.substring(3), Base64.DEFAULT));
		assertEquals(12, packet.capacity());
		assertEquals(1001, packet.getInt(0));
		assertEquals(1, packet.get(4));
		assertEquals(10, packet.getShort(5));
		int sum = 0;
		for (int i = 0; i < 11; i++) {
			sum += packet.get(i) & 0xFF;
		}
		assertEquals(sum % 255, packet.get(11) & 0xFF);

		// the radio reports the SMS sent: the lock is done and reported
		app.sendOrderedBroadcast(Shadows.shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		waitLocked(1);
		assertEquals(R.drawable.ic_action_unlock, lockIcon());
	}

	@Test
	public void reportWaitingForNetworkIsSentWhenItReturns() throws Exception {
		openHome();
		chooseDevice(PHONE);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		pressLock();
		// the order reaches the child, then the network drops before the state is reported
		// (the main looper doesn't run meanwhile, so the app can't report yet)
		for (long end = System.currentTimeMillis() + 60000; pushed(1001) == null; Thread.sleep(50)) {
			assertTrue("the order did not reach the child", System.currentTimeMillis() < end);
		}
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lockIcon() == R.drawable.ic_action_unlock;
			}
		});
		settle(500);
		assertEquals(0, child().get("locked"));

		Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitLocked(1);
	}
}
