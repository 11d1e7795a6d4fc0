package com.melsarel.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melsarel.base.utils.StringUtil;

/**
 * 手机信息: device id, SIM card and model.
 */
public class PhoneInfoUtil {

	/**
	 * The id of this phone. The IMEI is closed to ordinary apps since Android 10, so this is the
	 * ANDROID_ID, which stays the same for this app on this phone.
	 */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return the IMSI of the SIM card
	 * @throws IvalidImsiException when there is no SIM card or the IMSI cannot be read
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImsi(Context context) throws IvalidImsiException {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi;
		try {
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			throw new IvalidImsiException("IMSI not readable: " + e.getMessage());
		}
		if (StringUtil.isEmpty(imsi)) {
			throw new IvalidImsiException("no IMSI");
		}
		return imsi;
	}

	public static boolean isSimExist(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = tm.getSimState();
		return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
	}

	/**
	 * @return {brand, model}
	 */
	public static String[] getPhoneModeInfo() {
		return new String[] {Build.BRAND, Build.MODEL};
	}

	/** The IMSI could not be had. */
	public static class IvalidImsiException extends Exception {
		private static final long serialVersionUID = 1L;

		public IvalidImsiException(String message) {
			super(message);
		}
	}
}
