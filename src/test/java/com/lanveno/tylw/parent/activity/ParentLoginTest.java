package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.State;

/** The parent logs in with account and password and reaches the home screen. */
public class ParentLoginTest extends AppTestBase {

	private ParentLoginActivity login;

	private void type(String user, String password) {
		((EditText) login.findViewById(R.id.ed_username)).setText(user);
		((EditText) login.findViewById(R.id.ed_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginReachesHome() throws Exception {
		login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));
		type(State.PARENT_USER, State.PARENT_PASSWORD);

		Intent home = nextStarted(login);
		assertEquals(UserMainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(app.getString(R.string.str_login_sucess), ShadowToast.getTextOfLatestToast());
		assertFalse(LibConstantSharedPreference.getParentExit(app));
		assertEquals(State.PARENT_USER, LibConstantSharedPreference.getParentUserName(app));
		assertEquals("家长", LibConstantSharedPreference.getNickName(app));
		// the stand-in holds the app's session as the parent's, and the area the login uploaded
		State.Session session = server.state().session(ConstantSharedPreference.getTokenStringValue(app));
		assertEquals(State.PARENT_USER, session.account.userName);
		assertTrue(server.state().store("account:" + State.PARENT_USER).containsKey("area"));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		login = launch(ParentLoginActivity.class, new Intent(app, ParentLoginActivity.class));

		type(State.PARENT_USER, "654321");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		type(State.PARENT_USER, "");
		assertEquals(app.getString(R.string.str_login_input_pwd), ShadowToast.getTextOfLatestToast());
		type("", State.PARENT_PASSWORD);
		assertEquals(app.getString(R.string.str_login_input_username), ShadowToast.getTextOfLatestToast());

		settle(500);
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertTrue(LibConstantSharedPreference.getParentExit(app));
	}
}
