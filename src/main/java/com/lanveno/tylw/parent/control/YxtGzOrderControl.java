/*
 * Drives the YXT ordering steps for YxtGzOrderActivity. order(Context) passes the activity's order
 * token and the order parameters held in ParentConstantSharedPreference to
 * OrderAPI.orderWithActivity. The caller registers and unregisters a receiver for
 * ACTION_ORDER_SUCCESS; on that broadcast it records an order state per user for stored version 3
 * or 2, then calls the four-argument order with that version as the package type. That method
 * registers the user when needed, updates the fare and loads OEM info in the background. On
 * success it marks the user's state -1 and opens the device manager.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.activity.YxtGzOrderActivity;
import com.lanveno.tylw.parent.factory.UserYxtGzFactory;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.LibConstantSharedPreference;

import mellerex.edu.sdk.api.OrderAPI;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

public class YxtGzOrderControl {

	/**
	 * Supplies the order token and isNeedRegister; the receiver also reads the order version
	 * through it.
	 */
	private YxtGzOrderActivity activity;

	public YxtGzOrderControl(YxtGzOrderActivity activity) {
		this.activity = activity;
	}

	public void order(Context context) {
		OrderAPI orderAPI = new OrderAPI();
		// Logs the values passed below; the time is read separately here, so the logged value can
		// differ slightly from the one sent.
		Log.i("YxtGzOrderControl",
		ParentConstantSharedPreference.getOrderYxtGzAppCode(context) +
		System.currentTimeMillis() + "\n" + 
		ParentConstantSharedPreference.getOrderYxtGzAppCode(context) + "\n" +
		ParentConstantSharedPreference.getOrderYxtGzProductCode(context) + "\n" +
		ParentConstantSharedPreference.getOrderYxtGzAcceptType(context) + "\n" +
		ParentConstantSharedPreference.getOrderYxtGzPayType(context) + "\n" + 
		ParentConstantSharedPreference.getOrderYxtGzPayMobile(context));
		// The second argument joins the app code and the current time in millis, e.g. "A" at 1000
		// gives "A1000".
		orderAPI.orderWithActivity(context, activity.getStrOrderToken(), 
				ParentConstantSharedPreference.getOrderYxtGzAppCode(context) + System.currentTimeMillis(),
				ParentConstantSharedPreference.getOrderYxtGzAppCode(context), 
				ParentConstantSharedPreference.getOrderYxtGzProductCode(context),
				ParentConstantSharedPreference.getOrderYxtGzAcceptType(context),
				ParentConstantSharedPreference.getOrderYxtGzPayType(context),
				ParentConstantSharedPreference.getOrderYxtGzPayMobile(context));
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (YxtGzOrderControl.ACTION_ORDER_SUCCESS.equals(action)) {
				// Version 3 stores order state 1 and version 2 stores 0; any other version stores
				// nothing and starts no order.
				if (ParentConstantSharedPreference.getOrderYxtGzVersion(activity) == 3) {
					//设置用户订购状态
					ParentConstantSharedPreference.setOrderYxtGz(context, LibConstantSharedPreference.getParentUserName(context), 
							1);
				} else if (ParentConstantSharedPreference.getOrderYxtGzVersion(activity) == 2) {
					ParentConstantSharedPreference.setOrderYxtGz(context, LibConstantSharedPreference.getParentUserName(context), 
							0);
				}

				// The package type passed to order equals the stored version, 2 or 3.
				if (activity != null) {
					if (ParentConstantSharedPreference.getOrderYxtGzVersion(context) == 2) {
						order(activity, activity.isNeedRegister(), LibConstantSharedPreference.getParentUserName(context), 2);
					} else if (ParentConstantSharedPreference.getOrderYxtGzVersion(context) == 3) {
						order(activity, activity.isNeedRegister(), LibConstantSharedPreference.getParentUserName(context), 3);
					}
				}
			}
		}
	};
	public static final String ACTION_ORDER_SUCCESS = "acticon_order_success";//订购成功
	/**
	 * Must be registered before the success broadcast is sent; unregistering a receiver that was
	 * never registered makes Android throw IllegalArgumentException.
	 */
	public void registerOrderBoradcastReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter(ACTION_ORDER_SUCCESS);
		context.registerReceiver(mReceiver, intentFilter);
	}

	public void unregisterOrderBoradcastReceiver(Context context) {
		context.unregisterReceiver(mReceiver);
	}

	/**
	 * With needRegister the fare is updated only after registration succeeds; a failed
	 * registration's map is returned as the result.
	 */
	public void order(final Activity activity, final boolean needRegister, final String username, final int packageType) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				// Shown in the prepare step, before the background work starts.
				progressDialog.show();
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				UserYxtGzFactory mUserYxtGzFactory = new UserYxtGzFactory();
				Map<String, Object> resultMap;
				if (needRegister) {
					resultMap = mUserYxtGzFactory.register(activity, username, "GZYXT");
					if (isServiceCodeSuccess(resultMap)) {
						resultMap = mUserYxtGzFactory.updateFare(activity, username, "GZYXT", packageType);
					}
				} else {
					resultMap = mUserYxtGzFactory.updateFare(activity, username, "GZYXT", packageType);
				}
				// OEM info is fetched only after a successful register or fare update.
				if (resultMap != null && resultMap.get("ret") != null && Integer.parseInt(resultMap.get("ret").toString()) == 0) {
					OemInfoFactory oemFactory = new OemInfoFactory();
					String localusername = LibConstantSharedPreference.getParentUserName(activity);
					Map<String, Object> juidMap = oemFactory.getOemType(activity, localusername);
					if (juidMap != null && juidMap.get("ret") != null && Integer.parseInt(juidMap.get("ret").toString()) == 0) {
						String juid=juidMap.get("oem_type").toString();
						oemFactory.getOemInfo(activity, juid);
					}
				}
				return resultMap;
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				// Recorded before the finishing check, so the -1 state is stored even when the
				// activity is already gone.
				if (isServiceCodeSuccess(result)) {
					ParentConstantSharedPreference.setOrderYxtGz(activity, LibConstantSharedPreference.getParentUserName(activity), 
							-1);
				}
				if (activity == null || activity.isFinishing()) {
					return;
				}
				if (isServiceCodeSuccess(result)) {
					LibConstantSharedPreference.setParentExit(activity, false);
					ParentConstantSharedPreference.setOrderYxtGz(activity, LibConstantSharedPreference.getParentUserName(activity), 
							-1);
					ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_operate_success));
					StartActivityUtil.startActivity(activity, ParentDeviceManageActivity.class);
					activity.finish();
				} else {
					// Shows the server message when present, otherwise the generic data-error
					// text.
					String strServiceMessage = getServiceMsg(result);
					if (!StringUtil.isEmpty(strServiceMessage)) {
						ToastUtil.ToastLengthShort(activity, strServiceMessage);
					} else {
						ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_data_error));
					}
				}
			}
		}, null);
	}

	/**
	 * Builds length characters drawn by SecureRandom from 36 lowercase letters and digits; a
	 * length of 0 or less returns an empty string.
	 */
	public String getRandomPassword(int length) {
		String base = "0123456789abcdefghijklmnopqrstuvwxyz";
		StringBuilder stringBuilder = new StringBuilder();
		Random random = new SecureRandom();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			stringBuilder.append(base.charAt(number));
		}
		return stringBuilder.toString();
	}

	/**
	 * A null map or missing "ret" gives false; a non-numeric "ret" throws NumberFormatException.
	 */
	private boolean isServiceCodeSuccess(Map<String, Object> map) {
		return map != null && map.get("ret") != null && Integer.parseInt(map.get("ret").toString()) == 0;
	}
	/**
	 * Returns an empty string for a null map or a missing "msg".
	 */
	private String getServiceMsg(Map<String, Object> map) {
		return map == null ? "" : map.get("msg") == null ? "" : map.get("msg").toString();
	}
}
