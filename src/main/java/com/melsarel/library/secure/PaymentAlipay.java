package com.melsarel.library.secure;

import android.content.Context;

import com.melsarel.library.R;
import com.melsarel.library.control.FareControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付用的订单号和金额单位
 */
public class PaymentAlipay {

	private static final Random RANDOM = new Random();

	/**
	 * 金额单位，如“元/3个月”：按FareControl的时间单位选文字，有效时长作为参数
	 */
	public static String getAmountUnit(Context context, int validTime, int timeUnit) {
		int resId;
		switch (timeUnit) {
		case FareControl.TIME_UNIT_SIX_MONTHS:
			resId = R.string.str_amount_unit_six_months;
			break;
		case FareControl.TIME_UNIT_DAY:
			resId = R.string.str_amount_unit_day;
			break;
		case FareControl.TIME_UNIT_MONTH:
			resId = R.string.str_amount_unit_month;
			break;
		default:
			resId = R.string.str_amount_unit_year;
			break;
		}
		return context.getString(resId, validTime);
	}

	/**
	 * 商户订单号：时间(精确到秒)加4位随机数
	 */
	public static String getOutTradeNo() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		return time + String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
	}
}
