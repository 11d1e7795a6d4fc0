package com.lanveno.tylw.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.UserEntity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** Helpers of the account jobs' tests: messages the stand-in sent, an incoming SMS. */
public abstract class AccountTestBase extends AppTestBase {

	/** Waits until the stand-in has sent an SMS to the phone and returns its text. */
	protected String smsTo(final String phone) throws Exception {
		waitFor(() -> server.state().store("phone:" + phone).get("sms") != null);
		return (String) server.state().store("phone:" + phone).get("sms");
	}

	/** Clicks the screen's get-code button and waits until the app has the server's answer (the count-down runs). */
	protected String requestCode(Activity activity, int buttonId, String phone) throws Exception {
		final View button = activity.findViewById(buttonId);
		button.performClick();
		waitFor(() -> !button.isEnabled());
		return smsTo(phone);
	}

	protected static String codeIn(String text) {
		Matcher m = Pattern.compile("\\d{6}").matcher(text);
		if (!m.find()) {
			throw new AssertionError("no code in " + text);
		}
		return m.group();
	}

	/** The phone receives the SMS as Android delivers it (SMS_RECEIVED with a 3GPP deliver PDU). */
	protected void receiveSms(String from, String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0F;
			pdu.write((high << 4) | (from.charAt(i) - '0'));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
		byte[] body = text.getBytes("UTF-16BE");
		pdu.write(body.length);
		pdu.write(body);
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs the stand-in's parent in on the login screen, as the user does, and waits for the home screen. */
	protected void logInOnLoginScreen() throws Exception {
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		type(login, R.id.ed_username, State.PARENT_USER);
		type(login, R.id.ed_pwd, State.PARENT_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		if (!UserMainActivity.class.getName().equals(nextStarted(login).getComponent().getClassName())) {
			throw new AssertionError("login did not reach the home screen");
		}
	}

	/** Logs in as the app's login does (connect, login) and returns the answer. */
	protected Map<String, Object> loginAs(String user, String password) {
		UserEntity entity = new UserEntity();
		entity.setUserName(user);
		entity.setPassword(password);
		entity.setMode(1);
		return new LibLoginControl().login(app, entity);
	}

	protected static int ret(Map<String, Object> answer) {
		return Integer.parseInt(String.valueOf(answer.get("ret")));
	}

	/** Clicks the button with this text on the dialog on show. */
	protected static void clickInDialog(String label) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty()) {
			throw new AssertionError("no " + label + " on the dialog");
		}
		found.get(found.size() - 1).performClick();
		idle();
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
