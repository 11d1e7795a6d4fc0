package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.FareTipDialogControl;
import com.lanveno.tylw.parent.secure.MobileSecurePayer;
import com.melsarel.library.activity.OrderChooseActivity;
import com.melsarel.library.activity.PaymentDisplayActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import standin.FarePaths;
import standin.State;

/** Choosing a price on the order screen and paying for it through UnionPay or Alipay. */
public class OrderChooseTest extends FareTestBase {

	/** The order screen as the "order now" dialog of an expired fare (FareTipDialogControl) opens it. */
	private OrderChooseActivity openFromOrderDialog() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new FareTipDialogControl().showExpiredOrderDialog(host, State.PARENT_USER);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.str_order_right_now)).performClick();
		return loaded((OrderChooseActivity) start(nextStarted(host)));
	}

	/** Waits until the order screen shows its prices or says there are none. */
	private OrderChooseActivity loaded(OrderChooseActivity choose) throws Exception {
		final ListView prices = (ListView) choose.findViewById(R.id.list_money);
		final String none = app.getString(R.string.str_get_fare_list_isempty);
		waitFor(() -> prices.getChildCount() > 0 || none.equals(ShadowToast.getTextOfLatestToast()));
		return choose;
	}

	/** Pays with the checked way and opens the result screen the payment leads to. */
	private Activity pay(OrderChooseActivity choose) throws Exception {
		choose.findViewById(R.id.btn_order).performClick();
		Intent result = nextStarted(choose);
		assertEquals(PaymentDisplayActivity.class.getName(), result.getComponent().getClassName());
		return start(result);
	}

	private Map<String, Object> onlyOrder() {
		Map<String, Map<String, Object>> orders = FarePaths.orders(server.state(), State.PARENT_USER);
		assertEquals(1, orders.size());
		return orders.values().iterator().next();
	}

	@Test
	public void cancelledUnionPayEndsUnpaid() throws Exception {
		offerPrices();
		logIn();
		syncFare();
		OrderChooseActivity choose = openFromOrderDialog();
		assertEquals(State.PARENT_USER, text(choose, R.id.tv_account));
		assertEquals("VIP套餐", text(choose, R.id.tv_fare));
		ListView prices = (ListView) choose.findViewById(R.id.list_money);
		assertEquals(Arrays.asList("60元/1年", "35元/6个月"), rows(prices, R.id.tv_name));

		prices.getChildAt(1).findViewById(R.id.cb).performClick();
		choose.findViewById(R.id.cb_cup).performClick();
		Activity result = pay(choose);
		assertEquals(app.getString(R.string.str_pay_display_fail), text(result, R.id.tv_display_payment));
		assertEquals("35.0元/6个月", text(result, R.id.tv_fare_money));

		// the stand-in holds the order, still to be paid, with the trade number UnionPay was given
		Map<String, Object> order = onlyOrder();
		assertEquals("22", order.get("package_id"));
		assertEquals("UP", order.get("payment_type"));
		assertEquals("2", order.get("order_status"));
		assertNotNull(order.get("tn"));
		assertNull(server.state().store("account:" + State.PARENT_USER).get(FarePaths.END_TIME));
	}

	@Test
	public void paidUnionPayMovesTheExpiryOn() throws Exception {
		offerPrices();
		oemStore().put("tip_mode", 0);
		logIn();
		syncFare();
		String[] expired = settingsFareRow();
		assertEquals(app.getString(R.string.str_parent_set_fare_expire), expired[0]);
		assertEquals(app.getString(R.string.str_order), expired[2]);

		// the settings' "order" button of the expired fare opens the order screen
		ParentSettingsActivity settings = launch(ParentSettingsActivity.class, new Intent(app, ParentSettingsActivity.class));
		RecyclerView accountRows = (RecyclerView) settings.findViewById(R.id.list_parent_set01);
		accountRows.scrollToPosition(1);
		idle();
		accountRows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_img).performClick();
		OrderChooseActivity choose = loaded((OrderChooseActivity) start(nextStarted(settings)));
		UPPayAssistEx.setTestPaid(true);
		choose.findViewById(R.id.cb_cup).performClick();
		Activity result = pay(choose);
		assertEquals(app.getString(R.string.str_pay_display_success), text(result, R.id.tv_display_payment));
		assertEquals("60.0元/1年", text(result, R.id.tv_fare_money));

		// the payment service tells the stand-in the order is paid; the home's next sync brings the new end
		Map<String, Object> order = onlyOrder();
		assertTrue(FarePaths.pay(server.state(), State.PARENT_USER, (String) order.get("order_id")));
		syncFare();
		String[] paid = settingsFareRow();
		assertEquals(server.state().store("account:" + State.PARENT_USER).get(FarePaths.END_TIME), paid[1]);
		assertTrue(paid[1].compareTo(expired[1]) > 0);
		assertEquals("", paid[2]);
	}

	@Test
	public void alipayNeedsItsPluginAndAnswersCancelled() throws Exception {
		offerPrices();
		logIn();
		syncFare();
		OrderChooseActivity choose = openFromOrderDialog();
		choose.findViewById(R.id.cb_alipay).performClick();

		// without the secure-pay plugin: offered for install, nothing ordered
		choose.findViewById(R.id.btn_order).performClick();
		idle();
		AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_pay_confirm_install), Shadows.shadowOf(install).getMessage());
		install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(FarePaths.orders(server.state(), State.PARENT_USER).isEmpty());

		// with the plugin: the order goes to the stand-in, the plugin answers cancelled
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.alipay.android.app";
		Shadows.shadowOf(app.getPackageManager()).installPackage(plugin);
		Activity result = pay(choose);
		assertEquals(app.getString(R.string.str_pay_display_fail), text(result, R.id.tv_display_payment));
		assertEquals("ZFB", onlyOrder().get("payment_type"));

		MobileSecurePayer.setPaidForTest(true);
		result = pay(choose);
		assertEquals(app.getString(R.string.str_pay_display_success), text(result, R.id.tv_display_payment));
	}

	@Test
	public void refusedWithoutPaymentWayOrPrices() throws Exception {
		logIn();
		syncFare();
		OrderChooseActivity choose = openFromOrderDialog();
		assertEquals(app.getString(R.string.str_get_fare_list_isempty), ShadowToast.getTextOfLatestToast());

		choose.findViewById(R.id.btn_order).performClick();
		assertEquals(app.getString(R.string.str_choose_payway_please), ShadowToast.getTextOfLatestToast());
		choose.findViewById(R.id.cb_cup).performClick();
		choose.findViewById(R.id.btn_order).performClick();
		assertEquals(app.getString(R.string.str_choose_pay_amount_please), ShadowToast.getTextOfLatestToast());
		assertTrue(FarePaths.orders(server.state(), State.PARENT_USER).isEmpty());
	}
}
