/*
 * Runs two fare requests as async tasks, each with a progress dialog that cannot be cancelled. The
 * prepare step shows the dialog, the background step calls FareFactory, and the post step handles
 * the result. getFare gives the payment activity a FareEntity, or null when getAccessResult
 * reports failure. commitFareOrderEntity submits the order held by PaymentSecureUtils and starts
 * the local client payment only when the submission succeeds. The constants name billing time
 * units and order and package states.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanveno.tylw.parent.activity.PaymentOrderActivity;
import com.lanveno.tylw.parent.secure.PaymentSecureUtils;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.factory.FareFactory;

import java.util.Map;

public class FareControl {
	/** 包月套餐的计费时间单位 */
	public static final int TIME_UNIT_YEAR = 1, TIME_UNIT_MONTH = 2,
			TIME_UNIT_DAY = 3;
	
	/** 已被禁用 */
	public static final int PACKAGE_DISABLE = 0;

	/** 订单状态--订单失败 */
	public static final int ORDER_FAILURE_TO_PAY = 0;
	/** 订单状态-- 订单成功支付*/
	public static final int ORDER_SUCCESSFUL_PAYMENT = 1;
	/** 订单状态-- 等待支付*/
	public static final int ORDER_TO_BE_PAID = 2;
	
	public static final String PAYMENT_TYPE_ZFB="ZFB";
	
	/**
	 * 获取用户费率
	 */
	public void getFare(final PaymentOrderActivity activity , final String userName) {
		// A new dialog is made for each call, so requests made one after another each get their
		// own dialog.
		final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				dialog.show();
				return null;
			}

		}, new AsyncTaskEmulate.BackgroundCall<FareEntity>() {

			@Override
			public FareEntity call(AsyncTaskEmulate.IProgressListener progressListener) {
				FareFactory fareFactory = new FareFactory(activity);
				Map<String, Object> map = fareFactory.getFare(userName);
				// On failure the background step returns null, so the activity callback must
				// accept a null fare.
				boolean isSuccess = ReflectTypeJsonParse.getAccessResult(map);
				if (isSuccess) {
					return (FareEntity) map.get("fare");
				}
				return null;
			}
		}, new AsyncTaskEmulate.PostCall<FareEntity>() {

			@Override
			public void handle(FareEntity result) {
				// The activity is told the result before the dialog is dismissed, and this happens
				// on both success and failure.
				activity.onSuccessGetFareComplete(result);
				DialogUtil.dismissProgressDialog(activity, dialog);
			}

		}, null);
	}
	
	/**
	 *产生订单——用于支付宝支付
	 */
	public void commitFareOrderEntity(final Activity activity,final PaymentSecureUtils paymentSecureUtils){
		final ProgressDialog dialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				dialog.show();
				return null;
			}

		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(
					AsyncTaskEmulate.IProgressListener progressListener) {
				FareFactory fareFactory = new FareFactory(activity);
				Map<String, Object> map = fareFactory.commitFareOrder(paymentSecureUtils.getOrderEntity());
				return map;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				// Payment starts only after the order is accepted; on failure the dialog is simply
				// dismissed and nothing else is shown.
				if (ReflectTypeJsonParse.getAccessResult(result)) {
					paymentSecureUtils.payByLocalClient();
				}
				DialogUtil.dismissProgressDialog(activity, dialog);
			}
		}, null);
	}
}
