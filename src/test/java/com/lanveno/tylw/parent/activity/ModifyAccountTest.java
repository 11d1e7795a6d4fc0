package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanveno.tylw.parent.R;

import org.junit.Test;
import org.robolectric.Shadows;

import standin.State;

/** The settings rows' screens change the bound e-mail, the bound phone and the password. */
public class ModifyAccountTest extends AccountTestBase {

	@Test
	public void bindEmailWithMailedCode() throws Exception {
		logInOnLoginScreen();
		// as ParentSettingsActivity starts it (row 3), with the account's bound e-mail (none yet)
		ModifyEmailActivity modify = launch(ModifyEmailActivity.class,
				new Intent(app, ModifyEmailActivity.class).putExtra("bind_email", (String) null));
		type(modify, R.id.ed_input_email, "parent01@163.com");
		modify.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> server.state().store("email:parent01@163.com").get("mail") != null);
		waitFor(() -> !modify.findViewById(R.id.btn_get_code).isEnabled()); // the app has the answer: the count-down runs
		type(modify, R.id.edit_input_code, codeIn((String) server.state().store("email:parent01@163.com").get("mail")));
		modify.findViewById(R.id.btn_confirm).performClick();
		waitForToast(app.getString(R.string.str_bound_successful));
		assertTrue(modify.isFinishing());
		assertEquals("parent01@163.com", server.state().store("account:" + State.PARENT_USER).get("bind_email"));
	}

	@Test
	public void changePhoneWithSmsCodeThenLogOut() throws Exception {
		logInOnLoginScreen();
		// as ParentSettingsActivity starts it (row 4)
		ModifyParentPhoneActivity modify = launch(ModifyParentPhoneActivity.class, new Intent(app, ModifyParentPhoneActivity.class));
		type(modify, R.id.input_password, State.PARENT_PASSWORD);
		type(modify, R.id.input_new_phone, "13600002222");
		receiveSms("1065900000", requestCode(modify, R.id.btn_get_code, "13600002222"));
		modify.findViewById(R.id.btn_action).performClick();
		waitFor(() -> "13600002222".equals(text(modify, R.id.tv_parent_num)));
		assertEquals("13600002222", server.state().account(State.PARENT_USER).phone);

		assertEquals(0, ret(loginAs("13600002222", State.PARENT_PASSWORD)));

		// the tip's button logs out to the login screen
		clickInDialog(app.getString(R.string.str_i_already_know));
		assertTrue(modify.isFinishing());
		assertEquals(ParentLoginActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneWorks() throws Exception {
		logInOnLoginScreen();
		// as ParentSettingsActivity starts it (row 5)
		ModifyPwdActivity modify = launch(ModifyPwdActivity.class, new Intent(app, ModifyPwdActivity.class));
		type(modify, R.id.edit_old_pwd, State.PARENT_PASSWORD);
		type(modify, R.id.edit_new_pwd, "abc12345");
		type(modify, R.id.edit_new_pwd_sec, "abc12345");
		modify.findViewById(R.id.btn_modify_confirm).performClick();
		waitForToast(app.getString(R.string.str_modify_success));
		assertEquals("", text(modify, R.id.edit_old_pwd));
		assertEquals(-24, ret(loginAs(State.PARENT_USER, State.PARENT_PASSWORD)));
		assertEquals(0, ret(loginAs(State.PARENT_USER, "abc12345")));
	}

	@Test
	public void passwordChangedElsewhereIsRefusedWithServerMessage() throws Exception {
		logInOnLoginScreen();
		server.state().account(State.PARENT_USER).password = "changed99";
		ModifyPwdActivity modify = launch(ModifyPwdActivity.class, new Intent(app, ModifyPwdActivity.class));
		type(modify, R.id.edit_old_pwd, State.PARENT_PASSWORD);
		type(modify, R.id.edit_new_pwd, "abc12345");
		type(modify, R.id.edit_new_pwd_sec, "abc12345");
		modify.findViewById(R.id.btn_modify_confirm).performClick();
		waitForToast("原密码错误");
		assertEquals("changed99", server.state().account(State.PARENT_USER).password);
	}
}
