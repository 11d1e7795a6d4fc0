package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ThirdPartyAccessControl;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import mellerex.edu.sdk.activity.OrderActivity;

import standin.FarePaths;
import standin.SsoPaths;
import standin.State;

/** Another app hands a login to ParentGuidePage; each kind ends on its home with that account's devices. */
public class OtherAppLoginTest extends AppTestBase {

	/** An account of a partner, with one child of its own. */
	private State.Account partnerAccount(String user) {
		State.Account account = server.state().addAccount(user, "pw" + user);
		account.nick = "伙伴家长";
		account.phone = "13900000000";
		server.state().addDevice(account, State.CLIENT_MOBILE, "860000000000009", "小红的手机");
		return account;
	}

	private ParentGuidePage handIn(Intent intent) {
		intent.setClass(app, ParentGuidePage.class);
		return launch(ParentGuidePage.class, intent);
	}

	/** Opens the new home as started, accepts the disclaimer and reads the side menu's first child. */
	private String firstChildOnNewHome(Intent started) throws Exception {
		assertEquals(UserMainActivity.class.getName(), started.getComponent().getClassName());
		UserMainActivity home = launch(UserMainActivity.class, started);
		View agree = OldScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				app.getString(R.string.str_agree_duty));
		agree.performClick();
		final RecyclerView devices = (RecyclerView) home.findViewById(R.id.menu).findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return devices.getAdapter().getItemCount() == 2;
			}
		});
		settle(300);
		home.findViewById(R.id.layout_left).performClick();
		settle(300);
		// the side menu names the parent the login brought in
		assertEquals(server.state().session(ConstantSharedPreference.getTokenStringValue(app)).account.userName,
				((TextView) home.findViewById(R.id.tv_parent)).getText().toString());
		return ((TextView) devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText()
				.toString();
	}

	private void assertSessionOf(String user) {
		State.Session session = server.state().session(ConstantSharedPreference.getTokenStringValue(app));
		assertEquals(user, session.account.userName);
	}

	@Test
	public void thirdPartyAccessLogsInTheGrantedAccount() throws Exception {
		partnerAccount("hjy001");
		SsoPaths.grant(server.state(), SsoPaths.HJY, "ticket-77", "hjy001");
		Intent intent = new Intent("com.appwoo.txtw.action.access");
		intent.putExtra(ThirdPartyAccessControl.KEY_THIRD_PARTY_ACCESS, true);
		intent.putExtra("ticket", "ticket-77");
		ParentGuidePage guide = handIn(intent);

		Intent home = nextStarted(guide);
		assertTrue(guide.isFinishing());
		assertEquals(app.getString(R.string.str_login_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals("伙伴家长", LibConstantSharedPreference.getNickName(app));
		assertFalse(LibConstantSharedPreference.getParentExit(app));
		assertSessionOf("hjy001");
		assertEquals("小红的手机", firstChildOnNewHome(home));
	}

	@Test
	public void routerOfAnotherAppHandsItsExtrasOnAsThirdPartyAccess() throws Exception {
		partnerAccount("scyd01");
		SsoPaths.grant(server.state(), SsoPaths.HJY, "sc-ticket", "scyd01");
		Intent intent = new Intent(app, AccessScdxyddActivity.class);
		intent.putExtra("userToken", "sc-ticket");
		AccessScdxyddActivity router = launch(AccessScdxyddActivity.class, intent);
		Intent routed = Shadows.shadowOf(router).getNextStartedActivity();
		assertTrue(router.isFinishing());
		assertEquals("SCYDD", routed.getStringExtra("REQUEST_FROM"));

		ParentGuidePage guide = launch(ParentGuidePage.class, routed);
		assertSessionOfAfter(guide, "scyd01");

		// a router started without the caller's parameters refuses at once
		AccessScdxyddActivity empty = launch(AccessScdxyddActivity.class, new Intent(app, AccessScdxyddActivity.class));
		assertTrue(empty.isFinishing());
		assertEquals(app.getString(R.string.str_params_error), ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(empty).getNextStartedActivity());
	}

	private void assertSessionOfAfter(ParentGuidePage guide, String user) throws Exception {
		assertEquals(UserMainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertSessionOf(user);
	}

	@Test
	public void jsydTokenLogsInTheGrantedAccount() throws Exception {
		partnerAccount("jsyd01");
		SsoPaths.grant(server.state(), SsoPaths.JSYD, "app-token-1", "jsyd01");
		Intent intent = new Intent("com.appwoo.txtw.activity.jsyd");
		intent.putExtra("appToken", "app-token-1");
		ParentGuidePage guide = handIn(intent);

		Intent home = nextStarted(guide);
		assertEquals("JSYD", OemConstantSharedPreference.getOemType(app));
		assertEquals(5, LibConstantSharedPreference.getProductVersion(app));
		assertSessionOf("jsyd01");
		assertEquals("小红的手机", firstChildOnNewHome(home));
	}

	@Test
	public void yxtRequestLogsInAndOpensTheOldHome() throws Exception {
		partnerAccount("yxt001");
		server.state().store("account:yxt001").put(FarePaths.PAID, true);
		SsoPaths.grant(server.state(), SsoPaths.YXT, "req-1", "yxt001");
		Intent intent = new Intent("com.appwoo.txtw.activity.strong");
		intent.putExtra("REQUEST_FROM", "YXT");
		intent.putExtra("REQUEST_ID", "req-1");
		ParentGuidePage guide = handIn(intent);

		Intent started = nextStarted(guide);
		assertEquals(ParentDeviceManageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, LibConstantSharedPreference.getProductVersion(app));
		assertEquals(3, ParentConstantSharedPreference.getOrderYxtGzVersion(app));
		assertSessionOf("yxt001");

		ParentConstantSharedPreference.setAgreement(app, true);
		final ParentDeviceManageActivity home = launch(ParentDeviceManageActivity.class, started);
		final ListView list = (ListView) home.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertTrue(OldScreens.rowText(list, 0).startsWith("小红的手机"));

		// a free package is offered the partner's order, with the order token of this login
		assertTrue(started.getBooleanExtra(ParentDeviceManageActivity.KEY_SHOW_ORDER_DIALOG, false));
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			View orderButton = OldScreens.find(dialog.getWindow().getDecorView(), app.getString(R.string.str_order));
			if (dialog.isShowing() && orderButton != null) {
				orderButton.performClick();
			}
		}
		Intent order = nextStarted(home);
		assertEquals(YxtGzOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(server.state().store("account:yxt001").get(SsoPaths.GZ_TOKEN), order.getStringExtra("orderToken"));
	}

	@Test
	public void yxtRequestOfANewUserRegistersThenAsksToOrder() throws Exception {
		SsoPaths.grant(server.state(), SsoPaths.YXT, "req-2", "yxtnew");
		Intent intent = new Intent("com.appwoo.txtw.activity");
		intent.putExtra("REQUEST_FROM", "YXT");
		intent.putExtra("REQUEST_ID", "req-2");
		ParentGuidePage guide = handIn(intent);

		Intent started = nextStarted(guide);
		assertEquals("GZYXT", server.state().account("yxtnew").oemType);
		// the new account has not paid: it is sent to order first
		assertEquals(YxtGzOrderActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(server.state().store("account:yxtnew").get(SsoPaths.GZ_TOKEN), started.getStringExtra("orderToken"));

		// the partner knows that token: the order reaches the carrier's charge, refused unpaid
		YxtGzOrderActivity yxt = launch(YxtGzOrderActivity.class, started);
		yxt.findViewById(R.id.btn_order).performClick();
		OrderActivity order = launch(OrderActivity.class, nextStarted(yxt));
		order.findViewById(R.id.btn_order).performClick();
		waitFor(() -> "订购失败 : 资费划扣失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(order.isFinishing());
	}

	@Test
	public void refusedTicketsAndMissingParametersCloseTheGuide() throws Exception {
		Intent intent = new Intent("com.appwoo.txtw.action.access");
		intent.putExtra(ThirdPartyAccessControl.KEY_THIRD_PARTY_ACCESS, true);
		intent.putExtra("ticket", "nobody-granted-this");
		ParentGuidePage guide = handIn(intent);
		waitFor(finished(guide));
		assertEquals("认证失败", ShadowToast.getTextOfLatestToast());

		Intent flagOnly = new Intent("com.appwoo.txtw.action.access");
		flagOnly.putExtra(ThirdPartyAccessControl.KEY_THIRD_PARTY_ACCESS, true);
		ParentGuidePage bare = handIn(flagOnly);
		assertTrue(bare.isFinishing());
		assertEquals(app.getString(R.string.str_params_error), ShadowToast.getTextOfLatestToast());

		Intent yxt = new Intent("com.appwoo.txtw.activity");
		yxt.putExtra("REQUEST_FROM", "YXT");
		ParentGuidePage noRequest = handIn(yxt);
		assertTrue(noRequest.isFinishing());
		assertEquals(app.getString(R.string.str_service_error), ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(noRequest).getNextStartedActivity());
	}

	private static Callable<Boolean> finished(final ParentGuidePage guide) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return guide.isFinishing();
			}
		};
	}
}
