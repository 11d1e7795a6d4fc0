package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckBox;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.DutyDeclareActivity;
import com.melsarel.library.activity.PhoneNumberFoundActivity;
import com.melsarel.library.activity.RegisterActivity;
import com.melsarel.library.activity.RegisterQuickActivity;
import com.melsarel.library.activity.RegisterSpreadActivity;
import com.melsarel.library.activity.RegisterSuccessActivity;
import com.melsarel.library.activity.UserAgreementActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;


import standin.AccountPaths;

/**
 * Register an account with the phone and the SMS code, then log in with it; the other register
 * screens (TG OEM spread register, register type 2 by the SIM's number).
 */
public class RegisterTest extends AccountTestBase {

	private static final String PHONE = "13912345678";

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		login.findViewById(R.id.tv_register).performClick();
		Intent next = nextStarted(login);
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

		RegisterActivity register = launch(RegisterActivity.class, next);
		type(register, R.id.edit_username, PHONE);
		String sms = requestCode(register, R.id.btn_valid_code, PHONE);
		receiveSms("1065900000", sms);
		assertEquals(codeIn(sms), text(register, R.id.edit_valid_code));

		type(register, R.id.ed_pwd, "abc12345");
		((CheckBox) register.findViewById(R.id.cb_license)).setChecked(true);
		register.findViewById(R.id.btn_register).performClick();
		Intent success = nextStarted(register);
		assertEquals(RegisterSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("abc12345", server.state().account(PHONE).password);

		RegisterSuccessActivity done = launch(RegisterSuccessActivity.class, success);
		assertEquals(PHONE, text(done, R.id.tv_account));
		done.findViewById(R.id.btn_experience).performClick();
		Intent toLogin = nextStarted(done);
		assertEquals(ParentLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		ParentLoginActivity again = launch(ParentLoginActivity.class, toLogin);
		assertEquals(UserMainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void takenPhoneGetsNoCode() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
		type(register, R.id.edit_username, "13800000000");
		register.findViewById(R.id.btn_valid_code).performClick();
		waitForToast(app.getString(R.string.str_account_exists));
		assertTrue(register.findViewById(R.id.btn_valid_code).isEnabled());
		assertNull(server.state().store("phone:13800000000").get("sms"));
	}

	@Test
	public void spreadRegisterNeedsTheLicenceAndGivesAnAccount() throws Exception {
		// the register screen the login opens for the TG OEM
		RegisterSpreadActivity spread = launch(RegisterSpreadActivity.class, new Intent(app, RegisterSpreadActivity.class));
		spread.findViewById(R.id.tv_duty_statement).performClick();
		DutyDeclareActivity duty = launch(DutyDeclareActivity.class, nextStarted(spread));
		assertEquals(app.getString(R.string.str_hotline_default), text(duty, R.id.tv_phone));
		duty.findViewById(R.id.tv_user_agreement).performClick();
		UserAgreementActivity licence = launch(UserAgreementActivity.class, nextStarted(duty));
		WebView web = (WebView) licence.findViewById(R.id.webView);
		assertEquals(OemConstantSharedPreference.getLicenceAddress(app), Shadows.shadowOf(web).getLastLoadedUrl());

		((CheckBox) spread.findViewById(R.id.cb_license)).setChecked(false);
		spread.findViewById(R.id.btn_register).performClick();
		assertEquals(app.getString(R.string.str_register_check_license), ShadowToast.getTextOfLatestToast());
		((CheckBox) spread.findViewById(R.id.cb_license)).setChecked(true);
		spread.findViewById(R.id.btn_register).performClick();
		Intent success = nextStarted(spread);
		assertEquals(RegisterSuccessActivity.class.getName(), success.getComponent().getClassName());
		String user = success.getStringExtra(RegisterSuccessActivity.KEY_USERNAME);
		assertTrue(user.startsWith("TG"));
		assertEquals(success.getStringExtra(RegisterSuccessActivity.KEY_PASSWORD), server.state().account(user).password);
	}

	@Test
	public void simNumberFoundBySmsCatThenOrderSmsSent() throws Exception {
		// the register screens the login opens for register type 2
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
		ShadowTelephonyManager phone = Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setIsSmsCapable(true);
		phone.setDeviceSmsCapable(true);
		phone.setSubscriberId("460001234567890");
		server.state().store("oem:" + app.getString(R.string.str_oem_type)).put("buy_code", "KT LW");
		server.state().store("oem:" + app.getString(R.string.str_oem_type)).put("buy_phone", "10658000");
		ActivityController<PhoneNumberFoundActivity> screen = Robolectric.buildActivity(PhoneNumberFoundActivity.class).setup();
		PhoneNumberFoundActivity found = screen.get();
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		waitFor(() -> sms.getLastSentTextMessageParams() != null);
		String catText = sms.getLastSentTextMessageParams().getText();
		assertTrue(catText.contains("460001234567890"));
		reportSent(sms.getLastSentTextMessageParams().getSentIntent());
		// the SMS cat hears from the SIM; the screen's next poll finds the number
		AccountPaths.smsCatReceived(server.state(), "13885101234", catText);
		Intent quick = nextStarted(found);
		assertEquals(RegisterQuickActivity.class.getName(), quick.getComponent().getClassName());
		assertTrue(found.isFinishing());
		screen.destroy();

		RegisterQuickActivity register = launch(RegisterQuickActivity.class, quick);
		assertEquals("13885101234", text(register, R.id.tv_number));
		waitForTasks(); // the number's area, then the OEM's order SMS
		register.findViewById(R.id.btn_register).performClick();
		waitFor(() -> "10658000".equals(sms.getLastSentTextMessageParams().getDestinationAddress()));
		assertEquals("KT LW", sms.getLastSentTextMessageParams().getText());
		reportSent(sms.getLastSentTextMessageParams().getSentIntent());
		assertEquals(app.getString(R.string.str_sent), text(register, R.id.btn_register));
	}

	/** The radio reports the SMS sent, as Android does through the sent PendingIntents. */
	private void reportSent(PendingIntent sent) {
		app.sendOrderedBroadcast(Shadows.shadowOf(sent).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		idle();
	}
}
