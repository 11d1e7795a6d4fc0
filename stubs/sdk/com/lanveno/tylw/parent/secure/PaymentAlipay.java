/*
 * Stand-in for the Alipay plug-in helper of the parent package (order string, web pay address,
 * plug-in install and update): the order string and the web pay address are built from the
 * settings (str_alipay_notify_url, str_alipay_mobile_wap), the bundled plug-in is copied from the
 * assets, and the update check always finds no newer plug-in, since there is no Alipay update
 * service.
 */
package com.lanveno.tylw.parent.secure;

import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.FareControl;
import com.melsarel.library.entity.FareOrderDetailEntity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PaymentAlipay {

	/** 商户订单号：与库的订单号相同 */
	public static String getOutTradeNo() {
		return com.melsarel.library.secure.PaymentAlipay.getOutTradeNo();
	}

	/** 金额单位：按 FareControl 的时间单位(年、月、天)选文字，有效时长作为参数 */
	public static String getAmountUnit(Context context, int validTime, int timeUnit) {
		int resId;
		if (timeUnit == FareControl.TIME_UNIT_MONTH) {
			resId = R.string.str_amount_unit_month;
		} else if (timeUnit == FareControl.TIME_UNIT_DAY) {
			resId = R.string.str_amount_unit_day;
		} else {
			resId = R.string.str_amount_unit_year;
		}
		return context.getString(resId, validTime);
	}

	/** 交给安全支付插件的订单串 */
	public static String getClientPayOrderInfo(Context context, FareOrderDetailEntity entity) {
		return "out_trade_no=\"" + entity.getOrderId() + "\""
				+ "&subject=\"" + entity.getFareMetaType() + "\""
				+ "&body=\"" + entity.getFareRemark() + "\""
				+ "&total_fee=\"" + entity.getOrderAmount() + "\""
				+ "&notify_url=\"" + context.getString(R.string.str_alipay_notify_url) + "\"";
	}

	/** 网页支付地址 */
	public static String getWebPayUrl(Context context, String userName, int month) {
		try {
			return context.getString(R.string.str_alipay_mobile_wap) + "?user_name="
					+ URLEncoder.encode(userName, "UTF-8") + "&month=" + month;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 新版插件的下载地址；没有支付宝的更新服务，总是没有新版本 */
	public static String checkNewUpdate(Context context, String versionName) {
		return null;
	}

	/** 把随应用打包的插件从 assets 复制到 path */
	public static boolean retrieveApkFromAssets(Context context, String fileName, String path) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				copy(in, path);
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 下载插件到 path */
	public static boolean retrieveApkFromNet(Context context, String url, String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				try {
					copy(in, path);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void copy(InputStream in, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
