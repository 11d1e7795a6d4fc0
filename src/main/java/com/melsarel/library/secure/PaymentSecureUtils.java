package com.melsarel.library.secure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveno.tylw.parent.secure.MobileSecurePayer;
import com.lanveno.tylw.parent.secure.Result;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;
import com.melsarel.library.activity.PaymentDisplayActivity;
import com.melsarel.library.entity.FareOrderDetailEntity;

/**
 * 支付宝安全支付：检查安全支付插件，提交给插件支付，支付结果交给支付结果页面(PaymentDisplayActivity)。
 * The Alipay plug-in's client classes (MobileSecurePayer, Result and the order string of PaymentAlipay)
 * are the plug-in stand-ins of the parent package.
 */
public class PaymentSecureUtils {

	private static final String ALIPAY_PLUGIN_PACKAGE = "com.alipay.android.app";
	private static final String ALIPAY_PLUGIN_ASSET = "alipay_plugin_20120428msp.apk";
	private static final String ALIPAY_PLUGIN_CACHE = "alipy_plugin_cache.apk";
	private static final int MSG_PAY_RESULT = 1;

	private final Activity mContext;
	private final FareOrderDetailEntity entity;

	/** 插件的支付结果(resultStatus 9000 为支付成功) */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PAY_RESULT) {
				Result result = new Result((String) msg.obj);
				result.parseResult();
				startPaymentDisplay(mContext, "9000".equals(result.resultStatus), entity);
			}
		}
	};

	public PaymentSecureUtils(Activity context, FareOrderDetailEntity entity) {
		this.mContext = context;
		this.entity = entity;
	}

	/**
	 * 打开支付结果页面
	 */
	public static void startPaymentDisplay(Context context, boolean payStatus, FareOrderDetailEntity entity) {
		Intent intent = new Intent(context, PaymentDisplayActivity.class);
		intent.putExtra("pay_status", payStatus);
		intent.putExtra("order_entity", entity);
		context.startActivity(intent);
	}

	/**
	 * 待提交的订单：新的订单号，交易号和买家为空
	 */
	public FareOrderDetailEntity getOrderEntity() {
		entity.setOrderId(PaymentAlipay.getOutTradeNo());
		entity.setTradeNo("");
		entity.setTradeBuyer("");
		return entity;
	}

	/**
	 * 使用本地安全支付插件支付
	 */
	public void payByLocalClient() {
		if (!isAlipayPluginInstalled(mContext)) {
			ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_please_install_alipy_plug));
			return;
		}
		String info = com.lanveno.tylw.parent.secure.PaymentAlipay.getClientPayOrderInfo(mContext, entity);
		if (!new MobileSecurePayer().pay(info, mHandler, MSG_PAY_RESULT, mContext)) {
			ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_pay_remote_call_failed));
		}
	}

	/**
	 * 安全支付插件是否已安装；未安装时取出随应用的插件安装包，询问是否安装
	 */
	public boolean isAlipayInstalledOrCache() {
		boolean installed = isAlipayPluginInstalled(mContext);
		if (!installed) {
			String cachePath = mContext.getFileStreamPath(ALIPAY_PLUGIN_CACHE).getAbsolutePath();
			com.lanveno.tylw.parent.secure.PaymentAlipay.retrieveApkFromAssets(mContext, ALIPAY_PLUGIN_ASSET, cachePath);
			showInstallConfirmDialog(cachePath);
		}
		return installed;
	}

	/**
	 * 手机是否安装了支付宝安全支付插件
	 */
	public static boolean isAlipayPluginInstalled(Context context) {
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (ALIPAY_PLUGIN_PACKAGE.equalsIgnoreCase(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	private void showInstallConfirmDialog(final String cachePath) {
		new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.payment_dialog_info)
				.setTitle(R.string.str_pay_confirm_install_hint)
				.setMessage(R.string.str_pay_confirm_install)
				.setPositiveButton(R.string.str_pay_dialog_ensure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ApplicationManageUtil.installApplicationByApkFile(mContext, cachePath);
					}
				})
				.setNegativeButton(R.string.str_pay_dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
