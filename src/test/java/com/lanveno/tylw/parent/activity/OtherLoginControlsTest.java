package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.GzrrtOrderControl;
import com.lanveno.tylw.parent.control.RrtGzLoginControl;
import com.lanveno.tylw.parent.control.XxtFjLoginControl;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.library.activity.RegisterSuccessActivity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.FarePaths;
import standin.SsoPaths;
import standin.State;

/** The other partner logins and registrations, run where they are called. */
public class OtherLoginControlsTest extends AccountTestBase {

	/** The start screen the partner logins run on. */
	private ParentGuidePage host() {
		return launch(ParentGuidePage.class, new Intent(app, ParentGuidePage.class));
	}

	private State.Account partner(String user) {
		State.Account account = server.state().addAccount(user, "pw" + user);
		account.phone = "13900000002";
		server.state().addDevice(account, State.CLIENT_MOBILE, "860000000000011", "小军的手机").info.put("phone_no",
				"13900000011");
		return account;
	}

	private void assertSessionOf(String user) {
		assertEquals(user, server.state().session(ConstantSharedPreference.getTokenStringValue(app)).account.userName);
	}

	@Test
	public void fjxxtTokenLogsInTheGrantedAccount() throws Exception {
		partner("fj001");
		SsoPaths.grant(server.state(), SsoPaths.FJXXT, "fj-token", "fj001");
		ParentGuidePage guide = host();
		Intent intent = new Intent().putExtra("REQUEST_FROM", "FJXXT").putExtra("token", "fj-token");
		assertTrue(new XxtFjLoginControl().isFjxxt(guide, intent));
		assertEquals(UserMainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertEquals("FJYD", OemConstantSharedPreference.getOemType(app));
		assertSessionOf("fj001");

		// a token nobody granted is refused with the partner's message
		ParentGuidePage again = host();
		new XxtFjLoginControl().isFjxxt(again, new Intent().putExtra("REQUEST_FROM", "FJXXT").putExtra("token", "stale"));
		waitForToast("认证失败");
		assertTrue(again.isFinishing());
	}

	@Test
	public void rrtSyncLogsInAndOpensTheOldHome() throws Exception {
		partner("rrt001");
		SsoPaths.grant(server.state(), SsoPaths.RRT, "rrt-request", "rrt001");
		ParentGuidePage guide = host();
		new RrtGzLoginControl().login(guide, "rrt-request");
		assertEquals(ParentDeviceManageActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertEquals("rrt001", LibConstantSharedPreference.getParentLoginUserName(app));
		assertTrue(guide.isFinishing());
		assertSessionOf("rrt001");
	}

	@Test
	public void gzrrtOrderRegistersOpensThePackageAndRefusesATakenName() throws Exception {
		ParentGuidePage guide = host();
		new GzrrtOrderControl().order(guide, false, "parent01", 3);
		waitForToast("未订购产品"); // no order the partner accepted: the package stays
		assertNull(server.state().store("account:parent01").get(FarePaths.PACKAGE));

		server.state().store("sdk:gz001").put("product:200201001001", "100001"); // the partner accepted the order
		guide = host();
		new GzrrtOrderControl().order(guide, true, "gz001", 3);
		assertEquals(ParentDeviceManageActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertEquals(app.getString(R.string.str_operate_success), ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.state().store("account:gz001").get(FarePaths.PACKAGE));

		ParentGuidePage again = host();
		new GzrrtOrderControl().order(again, true, "gz001", 2);
		waitForToast("账号已存在");
		assertNull(Shadows.shadowOf(again).getNextStartedActivity());
		assertEquals(3, server.state().store("account:gz001").get(FarePaths.PACKAGE));
	}

	@Test
	public void gzrrtRegistrationMakesTheParentsAccount() throws Exception {
		RegisteredGzrrtActivity form = launch(RegisteredGzrrtActivity.class, new Intent(app, RegisteredGzrrtActivity.class));
		type(form, R.id.edit_parent_mobile, "13700002222");
		String code = codeIn(requestCode(form, R.id.btn_valid_code, "13700002222"));
		type(form, R.id.edit_valid_code, code);
		type(form, R.id.edit_password, "abc12345");
		type(form, R.id.edit_confirm_password, "abc12399");
		type(form, R.id.edit_child_mobile, "13700003333");
		form.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app.getString(R.string.str_input_pwd_unsame), ShadowToast.getTextOfLatestToast());

		type(form, R.id.edit_confirm_password, "abc12345");
		form.findViewById(R.id.btn_confirm).performClick();
		Intent done = nextStarted(form);
		assertEquals(RegisterSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("13700002222", done.getStringExtra(RegisterSuccessActivity.KEY_USERNAME));
		assertEquals("abc12345", server.state().account("13700002222").password);
		assertEquals("13700003333", server.state().store("account:13700002222").get(SsoPaths.CHILD_MOBILE));
		assertEquals(1, server.state().store("account:13700002222").get(SsoPaths.CHILD_GRADE));
	}
}
