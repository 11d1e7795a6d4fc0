package mellerex.edu.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.AppTestBase;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.YxtGzOrderControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import mellerex.edu.sdk.activity.OrderActivity;
import mellerex.edu.sdk.oauth.EduBase;
import mellerex.edu.sdk.oauth.EduBaseAuthListener;
import mellerex.edu.sdk.oauth.EduBaseDialogError;
import mellerex.edu.sdk.oauth.EduBaseException;
import mellerex.edu.sdk.util.Consts;
import standin.EduSdkPaths;
import standin.State;

/** The partner SDK's login and product order, driven by its demo screen (and EipDialog's account login). */
public class EduSdkDemoTest extends AppTestBase {

	private static final String PRODUCT = "product:200201001002";

	private MainActivity demo;

	@Before
	public void startDemo() {
		QwertyClickListener.token = null; // as in a fresh process: no login yet
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // granted at install
		demo = launch(MainActivity.class, new Intent(app, MainActivity.class));
		EduSdkPaths.setTestPaid(server.state(), true); // the carrier charges the fee
	}

	@After
	public void forgetServer() {
		Consts.API_SERVER = ""; // as in a fresh process: only the application's start reads it
	}

	@Test
	public void loginGivesTokenAndOrderIsAccepted() throws Exception {
		demo.findViewById(R.id.qwerty1).performClick();
		String token = submitLoginPage(State.PARENT_USER, State.PARENT_PASSWORD);
		assertEquals("token=" + token, status());
		assertEquals(State.PARENT_USER, EduSdkPaths.user(server.state(), token));

		demo.findViewById(R.id.qwerty5).performClick();
		final OrderActivity order = launch(OrderActivity.class, nextStarted(demo));
		assertEquals("学生手机管理(标准版)-订购", text(order, R.id.tv_title));
		order.findViewById(R.id.btn_order).performClick();
		waitFor(() -> order.isFinishing());
		assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> YxtGzOrderControl.ACTION_ORDER_SUCCESS.equals(i.getAction())));
		Map<String, Object> store = server.state().store("sdk:" + State.PARENT_USER);
		assertEquals("100001", store.get(PRODUCT)); // the order placed (order_v2), then accepted (new_accept)
	}

	@Test
	public void orderAndCancelFollowWhatIsOrdered() throws Exception {
		// the API called directly before any login reaches the partner, which knows no such token
		demo.findViewById(R.id.qwerty3).performClick();
		waitFor(() -> status().contains("ret_code") || status().startsWith("order failed"));
		assertTrue(status(), status().contains("token无效"));

		// before the login the order screen has no token
		demo.findViewById(R.id.qwerty5).performClick();
		OrderActivity refused = launch(OrderActivity.class, nextStarted(demo));
		assertEquals("请正确传递参数", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());

		demo.findViewById(R.id.qwerty1).performClick();
		submitLoginPage(State.PARENT_USER, State.PARENT_PASSWORD);
		// nothing ordered yet: the cancel is refused, the server's answer shows
		demo.findViewById(R.id.qwerty3).performClick();
		waitFor(() -> status().contains("未订购该产品"));

		orderOnce();
		assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
		// ordered twice: the order screen says why and stays
		OrderActivity again = orderOnce();
		assertEquals("订购失败 : 已订购该产品", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());

		demo.findViewById(R.id.qwerty3).performClick();
		waitFor(() -> status().contains("受理成功"));
		assertNull(server.state().store("sdk:" + State.PARENT_USER).get(PRODUCT));
	}

	@Test
	public void loginCancelledOrRefused() throws Exception {
		demo.findViewById(R.id.qwerty1).performClick();
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals("login canceled", status());

		demo.findViewById(R.id.qwerty1).performClick();
		assertNull(submitLoginPage(State.PARENT_USER, "654321"));
		assertEquals("login failed: 密码有误", status());
	}

	@Test
	public void accountLoginInTheAppDialog() throws Exception {
		final Object[] result = new Object[1];
		EduBase.getInstance("22222", "http://www.baidu.com").authorizeByApp(demo, new EduBaseAuthListener() {
			public void onComplete(android.os.Bundle values) {
				result[0] = values.getString(EduBase.KEY_TOKEN);
			}

			public void onError(EduBaseDialogError e) {
				result[0] = e;
			}

			public void onWeiboException(EduBaseException e) {
				result[0] = e.getMessage();
			}

			public void onCancel() {
				result[0] = "cancel";
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText account = (EditText) dialog.findViewById(R.id.ed_account);
		EditText password = (EditText) dialog.findViewById(R.id.ed_pwd);
		dialog.findViewById(R.id.login_btn).performClick();
		assertEquals("请正确输入账号", ShadowToast.getTextOfLatestToast());

		account.setText(State.PARENT_USER);
		password.setText("654321");
		dialog.findViewById(R.id.login_btn).performClick();
		waitFor(() -> result[0] != null);
		assertEquals("密码有误", result[0]);

		result[0] = null;
		password.setText(State.PARENT_PASSWORD);
		dialog.findViewById(R.id.login_btn).performClick();
		waitFor(() -> result[0] != null);
		assertEquals(State.PARENT_USER, EduSdkPaths.user(server.state(), (String) result[0]));
		assertFalse(dialog.isShowing());
	}

	/** Opens the order screen from the demo and confirms; returns the screen once it has answered. */
	private OrderActivity orderOnce() throws Exception {
		int toasts = ShadowToast.shownToastCount();
		demo.findViewById(R.id.qwerty5).performClick();
		OrderActivity order = launch(OrderActivity.class, nextStarted(demo));
		order.findViewById(R.id.btn_order).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return order;
	}

	/**
	 * The WebView's part of the SSO login: submits the account on the page the login dialog opened and
	 * hands the page's redirect to the dialog's WebViewClient. Returns the access token, or null.
	 */
	private String submitLoginPage(String account, String password) throws Exception {
		WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		HttpURLConnection conn = (HttpURLConnection) new URL(url.substring(0, url.indexOf('?'))).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		conn.getOutputStream().write((url.substring(url.indexOf('?') + 1) + "&account=" + account + "&password="
				+ password).getBytes("UTF-8"));
		assertEquals(302, conn.getResponseCode());
		String location = conn.getHeaderField("Location");
		assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
		idle();
		int at = location.indexOf("access_token=");
		return at < 0 ? null : location.substring(at + 13, location.indexOf('&', at));
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String status() {
		return text(demo, R.id.status);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
