package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;

/**
 * 套餐(资费)信息配置文件读写: the subscription last read from the server (FareCheckControl).
 * Until the server's values are stored, the state reads 1 (in service: FareCheckControl takes an
 * unknown expiry as valid, as it does an empty expiry date) and the fee type 0 (free package).
 */
public class FareSharedPreference {
	private static final String FILE_NAME = "fare_info";

	// 套餐到期时间
	private static final String FARE_EXPIRE_DATE = "fare_expire_date";
	// 注册时间
	private static final String REGISTER_DATE = "register_date";
	// 套餐状态
	private static final String FARE_STATE = "fare_state";
	// 计费类型 0免费 1vip 2体验
	private static final String FEE_TYPE = "fee_type";
	// 套餐功能类型
	private static final String MEAL_TYPE = "meal_type";
	// 套餐类型 1包月 2固定
	private static final String PACKAGE_TYPE = "package_type";
	// 套餐提供方 1运营商 2LSSW
	private static final String OWNER = "owner";

	public static void setFareExpireDate(Context context, String date) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, FARE_EXPIRE_DATE, date);
	}

	/** null when no expiry date is known. */
	public static String getFareExpireDate(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, FARE_EXPIRE_DATE, null);
	}

	public static void setRegisterDate(Context context, String date) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, REGISTER_DATE, date);
	}

	public static String getRegisterDate(Context context) {
		return SharedPreferenceUtil.getString(context, FILE_NAME, REGISTER_DATE, null);
	}

	public static void setFareState(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, FARE_STATE, state);
	}

	public static int getFareState(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, FARE_STATE, 1);
	}

	public static void setFeeType(Context context, int feeType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, FEE_TYPE, feeType);
	}

	public static int getFeeType(Context context) {
		return SharedPreferenceUtil.getInt(context, FILE_NAME, FEE_TYPE, 0);
	}

	public static void setMealType(Context context, String mealType) {
		SharedPreferenceUtil.setStringValue(context, FILE_NAME, MEAL_TYPE, mealType);
	}

	public static void setPackageType(Context context, int packageType) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, PACKAGE_TYPE, packageType);
	}

	public static void setOwner(Context context, int owner) {
		SharedPreferenceUtil.setIntValue(context, FILE_NAME, OWNER, owner);
	}
}
