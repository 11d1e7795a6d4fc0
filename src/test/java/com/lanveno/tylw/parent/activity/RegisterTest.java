package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.RegisterActivity;
import com.melsarel.library.activity.RegisterSuccessActivity;

import org.junit.Test;

/** J04: register an account with the phone and the SMS code, then log in with it. */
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
		register.findViewById(R.id.btn_valid_code).performClick();
		String sms = smsTo(PHONE);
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
}
