package com.lanveno.tylw.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.entity.ListItemEntity;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.activity.OrderChooseActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.FarePaths;
import standin.State;

/** The VIP functions the guard tab offers while the fare has expired, and becoming VIP. */
public class ProductsVipTest extends FareTestBase {

	@Test
	public void expiredFareListsVipFunctionsAndOrders() throws Exception {
		oemStore().put("vip:2", Arrays.asList(map("title", "电子围栏", "desc", "孩子离开区域时提醒", "icon", ""),
				map("title", "历史轨迹", "desc", "查看孩子走过的路线", "icon", "")));
		oemStore().put("tip_mode", 0); // the OEM orders in the app, not by SMS
		logIn();
		syncFare();
		LocationJobs.chooseDevice(app, 1001);

		ProductsVipActivity vip = launch(ProductsVipActivity.class,
				LocationJobs.guardIntent(app, ParentManageControl.INDEX_VIP_PRODUCTS));
		final ListView list = (ListView) vip.findViewById(R.id.list_product_vip);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(Arrays.asList("电子围栏", "历史轨迹"), rows(list, R.id.tv_title));
		assertEquals(Arrays.asList("孩子离开区域时提醒", "查看孩子走过的路线"), rows(list, R.id.tv_desc));

		vip.findViewById(R.id.btn_to_be_vip).performClick();
		Intent order = nextStarted(vip);
		assertEquals(OrderChooseActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(State.PARENT_USER, order.getStringExtra(OrderChooseActivity.USERNAME));
	}

	@Test
	public void smsOrderWayWhenTheOemOrdersBySms() throws Exception {
		oemStore().put("buy_phone", "10658000");
		oemStore().put("buy_code", "KT");
		logIn();
		syncFare(); // tip mode 1: the stand-in OEM sets none, the app's default
		LocationJobs.chooseDevice(app, 1001);
		ProductsVipActivity vip = launch(ProductsVipActivity.class,
				LocationJobs.guardIntent(app, ParentManageControl.INDEX_VIP_PRODUCTS));
		settle(500);

		vip.findViewById(R.id.btn_to_be_vip).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(find(dialog.getWindow().getDecorView(), "订购方式：请联系客服订购服务，订购号码：parent01") != null);
		find(dialog.getWindow().getDecorView(), app.getString(R.string.str_order_right_now)).performClick();
		Intent sms = Shadows.shadowOf(vip).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10658000", sms.getDataString());
		assertEquals("KT", sms.getStringExtra("sms_body"));
	}

	@Test
	public void vipEntryOnlyWhileExpiredAndOnlyForAChosenChild() throws Exception {
		server.state().store("account:" + State.PARENT_USER).put(FarePaths.PAID, true);
		logIn();
		syncFare();
		LocationJobs.chooseDevice(app, 1001);
		for (ListItemEntity item : new ParentManageControl().getFuncItems(app, true)) {
			assertFalse(item.getIndex() == ParentManageControl.INDEX_VIP_PRODUCTS);
		}

		ParentTemporaryData.getInstance().setChooseDeviceEntity(null);
		ProductsVipActivity vip = launch(ProductsVipActivity.class, new Intent(app, ProductsVipActivity.class));
		assertEquals(app.getString(R.string.tips_device_not_found), ShadowToast.getTextOfLatestToast());
		assertTrue(vip.isFinishing());
	}
}
