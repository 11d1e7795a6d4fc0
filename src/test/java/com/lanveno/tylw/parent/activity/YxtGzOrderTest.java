package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mellerex.edu.sdk.activity.OrderActivity;
import mellerex.edu.sdk.activity.TylwOrderActivity;
import standin.EduSdkPaths;
import standin.FarePaths;
import standin.State;

/** Ordering the carrier's product through the partner SDK, then the account's package on the IC server. */
public class YxtGzOrderTest extends FareTestBase {

	/** The partner's order token of the account, as its login hands it to the app (gz_token). */
	private String partnerToken(String user, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.address() + EduSdkPaths.ACCOUNT_LOGIN).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("account=" + user + "&password=" + password).getBytes("UTF-8"));
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return new JSONObject(out.toString("UTF-8")).getString("token");
	}

	/** The state the partner's login (YxtGzLoginControl) leaves: IC session, user name, started version. */
	private void partnerLogin(String user) {
		login();
		LibConstantSharedPreference.setParentUserName(app, user);
		LibConstantSharedPreference.setYxtGzStartAction(app, "com.appwoo.txtw.activity.strong");
	}

	@Test
	public void orderThroughThePartnerChangesThePackage() throws Exception {
		partnerLogin(State.PARENT_USER);
		YxtGzOrderActivity yxt = launch(YxtGzOrderActivity.class, new Intent(app, YxtGzOrderActivity.class)
				.putExtra(YxtGzOrderActivity.KEY_ORDER_TOKEN, partnerToken(State.PARENT_USER, State.PARENT_PASSWORD)));
		assertEquals(app.getString(R.string.str_strong_version_yxt_gz, app.getString(R.string.application_name)),
				text(yxt, R.id.tv_app_name));

		yxt.findViewById(R.id.btn_order).performClick();
		OrderActivity order = (OrderActivity) start(nextStarted(yxt));
		assertEquals("学生手机管理(增强版)-订购", text(order, R.id.tv_title));
		// the carrier charges no fee: the order is refused and the package stays
		order.findViewById(R.id.btn_order).performClick();
		waitFor(() -> "订购失败 : 资费划扣失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!order.isFinishing());
		assertEquals(null, server.state().store("account:" + State.PARENT_USER).get(FarePaths.PACKAGE));

		EduSdkPaths.setTestPaid(server.state(), true);
		order.findViewById(R.id.btn_order).performClick();

		// the partner accepts the order; its broadcast makes the app change the account's package
		Intent home = nextStarted(yxt);
		assertEquals(ParentDeviceManageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(app.getString(R.string.str_operate_success), ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing() && yxt.isFinishing());
		assertNotNull(server.state().store("sdk:" + State.PARENT_USER).get("product:200201001001"));
		assertEquals(3, server.state().store("account:" + State.PARENT_USER).get(FarePaths.PACKAGE));
		assertEquals(-1, ParentConstantSharedPreference.getOrderYxtGz(app, State.PARENT_USER));
	}

	@Test
	public void savedOrderRegistersANewUserOnce() throws Exception {
		partnerLogin("gzyxt01");
		// an order the partner accepted before restarts on its own; the new user is registered first
		server.state().store("sdk:gzyxt01").put("product:200201001001", "100001");
		ParentConstantSharedPreference.setOrderYxtGz(app, "gzyxt01", YxtGzOrderActivity.FARE_TYPE_STRONG);
		Intent intent = new Intent(app, YxtGzOrderActivity.class).putExtra(YxtGzOrderActivity.KEY_ORDER_TOKEN, "t")
				.putExtra(YxtGzOrderActivity.KEY_NEED_USER_REGISTER, true);
		YxtGzOrderActivity yxt = launch(YxtGzOrderActivity.class, intent);
		assertEquals(ParentDeviceManageActivity.class.getName(), nextStarted(yxt).getComponent().getClassName());
		assertEquals("GZYXT", server.state().account("gzyxt01").oemType);
		assertEquals(3, server.state().store("account:gzyxt01").get(FarePaths.PACKAGE));

		// registering the same user again is refused with the server's message; the screen stays
		ParentConstantSharedPreference.setOrderYxtGz(app, "gzyxt01", YxtGzOrderActivity.FARE_TYPE_STRONG);
		final YxtGzOrderActivity again = launch(YxtGzOrderActivity.class, intent);
		waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!again.isFinishing());
	}

	@Test
	public void orderScreensWantTheirParameters() throws Exception {
		YxtGzOrderActivity yxt = launch(YxtGzOrderActivity.class, new Intent(app, YxtGzOrderActivity.class));
		assertEquals(app.getString(R.string.str_data_error), ShadowToast.getTextOfLatestToast());
		assertTrue(yxt.isFinishing());

		// the SDK's other-version order screen, which nothing starts
		TylwOrderActivity tylw = launch(TylwOrderActivity.class, new Intent(app, TylwOrderActivity.class));
		assertEquals("请正确传递参数", ShadowToast.getTextOfLatestToast());
		assertTrue(tylw.isFinishing());

		// with every parameter it shows the order's texts
		Intent order = new Intent(app, TylwOrderActivity.class).putExtra("token", "t").putExtra("app_code", "a")
				.putExtra("product_code", "p").putExtra("accept_type", "1");
		tylw = launch(TylwOrderActivity.class, order);
		assertEquals("欢迎订购 !", ((android.widget.TextView) tylw.findViewById(R.id.tv_welcome)).getText().toString());
		assertEquals("确认订购", ((android.widget.TextView) tylw.findViewById(R.id.btn_order)).getText().toString());
	}
}
