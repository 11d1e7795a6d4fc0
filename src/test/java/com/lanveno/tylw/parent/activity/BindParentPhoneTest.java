package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanveno.tylw.parent.R;

import org.junit.Test;
import org.robolectric.Shadows;

import standin.State;

/** An account without a phone is asked to bind one at login; the bound phone then logs in. */
public class BindParentPhoneTest extends AccountTestBase {

	@Test
	public void loginAsksForPhoneAndBindsIt() throws Exception {
		server.state().addDevice(server.state().addAccount("parent02", "abc12345"), State.CLIENT_MOBILE, "860000000000007",
				"小华的手机");
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		type(login, R.id.ed_username, "parent02");
		type(login, R.id.ed_pwd, "abc12345");
		login.findViewById(R.id.btn_login).performClick();
		Intent next = nextStarted(login);
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		assertEquals(BindParentPhoneActivity.class.getName(), next.getComponent().getClassName());

		BindParentPhoneActivity bind = launch(BindParentPhoneActivity.class, next);
		type(bind, R.id.edit_username, "13700001111");
		String sms = requestCode(bind, R.id.btn_valid_code, "13700001111");
		type(bind, R.id.edit_username, "13700002222"); // retyped after the code came: the code's number is bound
		type(bind, R.id.edit_valid_code, codeIn(sms));
		bind.findViewById(R.id.btn_confirm).performClick();
		Intent home = nextStarted(bind);
		assertEquals(ParentDeviceManageActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(bind.isFinishing());
		OldHomeTest.openHome(home, 1); // the older home lists the account's child
		assertEquals("13700001111", server.state().account("parent02").phone);
		assertEquals(0, ret(loginAs("13700001111", "abc12345")));
	}
}
