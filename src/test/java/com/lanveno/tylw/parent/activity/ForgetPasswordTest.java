package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.ForgetPasswordActivity;

import org.junit.Test;

import standin.State;

/** Reset the password with the code sent to the account's bound phone. */
public class ForgetPasswordTest extends AccountTestBase {

	@Test
	public void resetWithCodeFromBoundPhone() throws Exception {
		ParentLoginActivity login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		login.findViewById(R.id.tv_forget_pwd).performClick();
		Intent next = nextStarted(login);
		assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

		ForgetPasswordActivity reset = launch(ForgetPasswordActivity.class, next);
		type(reset, R.id.edit_username, "13800000000"); // the screen takes the account or its bound phone
		String sms = requestCode(reset, R.id.btn_get_valid_code, "13800000000");
		receiveSms("1065900000", sms);
		type(reset, R.id.edit_password, "newpass88");
		type(reset, R.id.edit_confirm_password, "newpass88");
		reset.findViewById(R.id.btn_confirm).performClick();
		waitForToast(app.getString(R.string.str_operate_success));
		assertTrue(reset.isFinishing());

		assertEquals(-24, ret(loginAs(State.PARENT_USER, State.PARENT_PASSWORD)));
		assertEquals(0, ret(loginAs(State.PARENT_USER, "newpass88")));
	}

	@Test
	public void unknownAccountMismatchedPasswordAndWrongCodeAreRefused() throws Exception {
		ForgetPasswordActivity reset = launch(ForgetPasswordActivity.class, new Intent(app, ForgetPasswordActivity.class));
		type(reset, R.id.edit_username, "nobody01");
		reset.findViewById(R.id.btn_get_valid_code).performClick();
		waitForToast(app.getString(R.string.str_username_or_phone_error));

		type(reset, R.id.edit_username, State.PARENT_USER);
		String code = codeIn(requestCode(reset, R.id.btn_get_valid_code, "13800000000"));
		type(reset, R.id.edit_input_valid_code, code);
		type(reset, R.id.edit_password, "newpass88");
		type(reset, R.id.edit_confirm_password, "newpass89");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app.getString(R.string.str_input_pwd_unsame), text(reset, R.id.tv_tip_confirm_password));

		type(reset, R.id.edit_confirm_password, "newpass88");
		type(reset, R.id.edit_input_valid_code, code.equals("000000") ? "111111" : "000000");
		reset.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app.getString(R.string.str_input_verifycode_wrong), text(reset, R.id.tv_tip_valid_code));
		settle(300);
		assertEquals(State.PARENT_PASSWORD, server.state().account(State.PARENT_USER).password);
	}
}
