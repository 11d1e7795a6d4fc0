package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.activity.FareRemindActivity;
import com.melsarel.library.activity.PaymentDisplayActivity;
import com.melsarel.library.activity.PaymentOrderActivity;
import com.melsarel.library.activity.PaymentPayActivity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.FarePaths;
import standin.State;

/**
 * The library's payment chain (order, pay, result), the fare reminder, and the parent package's
 * older payment screens.
 */
public class PaymentChainTest extends FareTestBase {

	/** The shown dialogs saying the payment was cancelled. */
	private int resultDialogs() {
		int count = 0;
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing() && app.getString(R.string.str_pay_cancled)
					.equals(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()))) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void libraryChainPaysThroughUnionPay() throws Exception {
		oemStore().put("packages", Arrays.asList(map("package_id", 3, "package_name", "家庭套餐", "remark", "全部功能",
				"time_unit", 3, "amount_unit", 1, "amount", 30, "valid_time", 1)));
		logIn();
		syncFare();
		PaymentOrderActivity order = launch(PaymentOrderActivity.class,
				new Intent(app, PaymentOrderActivity.class).putExtra(PaymentOrderActivity.RealUserName, State.PARENT_USER));
		waitFor(() -> text(order, R.id.tv_fare_type).length() > 0);
		assertEquals(State.PARENT_USER, text(order, R.id.tv_order_user));
		assertEquals("家庭套餐", text(order, R.id.tv_fare_type));
		assertEquals("30.0元/1年", text(order, R.id.tv_fare_money));

		order.findViewById(R.id.btnSubbmit).performClick();
		PaymentPayActivity pay = (PaymentPayActivity) start(nextStarted(order));
		assertTrue(((RadioButton) pay.findViewById(R.id.cb_client_payment)).isChecked());
		pay.findViewById(R.id.cb_chinaunion_payment).performClick();
		pay.findViewById(R.id.btnSubbmit).performClick();
		waitFor(() -> resultDialogs() > 0);
		assertEquals(1, resultDialogs());
		assertEquals("UP", FarePaths.orders(server.state(), State.PARENT_USER).values().iterator().next().get("payment_type"));

		UPPayAssistEx.setTestPaid(true);
		pay.findViewById(R.id.btnSubbmit).performClick();
		Intent result = nextStarted(pay);
		assertEquals(PaymentDisplayActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(pay.isFinishing());
		Activity display = start(result);
		assertEquals(app.getString(R.string.str_pay_display_success), text(display, R.id.tv_display_payment));
		assertEquals("家庭套餐", text(display, R.id.tv_fare_type));
	}

	@Test
	public void fareReminderCountsTheDaysLeft() throws Exception {
		Intent next = new Intent(app, UserMainActivity.class);
		FareRemindActivity remind = launch(FareRemindActivity.class, new Intent(app, FareRemindActivity.class)
				.putExtra(FareRemindActivity.INTENT, next).putExtra(FareRemindActivity.FARE_SURPLUS_DATE, 3));
		assertTrue(text(remind, R.id.tv_content).contains("还有3天到期"));
		assertEquals(View.GONE, remind.findViewById(R.id.btn_renewals).getVisibility());
		remind.findViewById(R.id.btn_confirm).performClick();
		assertEquals(next, Shadows.shadowOf(remind).getNextStartedActivity());
		assertTrue(remind.isFinishing());

		// expired: the reminder only says so
		remind = launch(FareRemindActivity.class, new Intent(app, FareRemindActivity.class)
				.putExtra(FareRemindActivity.INTENT, next).putExtra(FareRemindActivity.FARE_SURPLUS_DATE, 0));
		assertTrue(text(remind, R.id.tv_content).contains("服务已到期"));
		remind.findViewById(R.id.btn_confirm).performClick();
		assertNull(Shadows.shadowOf(remind).getNextStartedActivity());
		assertTrue(remind.isFinishing());
	}

	@Test
	public void parentPackageCopiesOpenAndPayOnTheWeb() throws Exception {
		server.state().store("package:1").putAll(map("package_name", "家庭套餐", "enabled", 1, "amount", 30,
				"valid_time", 1, "time_unit", 1, "amount_unit", 1));
		logIn();
		syncFare();
		com.lanveno.tylw.parent.activity.PaymentOrderActivity order = launch(
				com.lanveno.tylw.parent.activity.PaymentOrderActivity.class,
				new Intent(app, com.lanveno.tylw.parent.activity.PaymentOrderActivity.class));
		waitFor(() -> text(order, R.id.tv_fare_type).length() > 0);
		assertEquals("家庭套餐", text(order, R.id.tv_fare_type));
		assertEquals("30.0元/1年", text(order, R.id.tv_fare_money));

		order.findViewById(R.id.btnSubbmit).performClick();
		Activity pay = start(nextStarted(order));
		// no secure-pay plugin: the web payment is chosen
		assertFalse(((RadioButton) pay.findViewById(R.id.cb_client_payment)).isChecked());
		pay.findViewById(R.id.btnSubbmit).performClick();
		Intent web = Shadows.shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(app.getString(R.string.str_alipay_mobile_wap) + "?user_name=parent01&month=12", web.getDataString());

		FareOrderDetailEntity entity = new FareOrderDetailEntity();
		entity.setOrderUser(State.PARENT_USER);
		entity.setFareMetaType("家庭套餐");
		Activity display = launch(com.lanveno.tylw.parent.activity.PaymentDisplayActivity.class,
				new Intent(app, com.lanveno.tylw.parent.activity.PaymentDisplayActivity.class).putExtra("order_entity", entity));
		assertEquals(app.getString(R.string.str_pay_display_fail), text(display, R.id.tv_display_payment));
	}
}
