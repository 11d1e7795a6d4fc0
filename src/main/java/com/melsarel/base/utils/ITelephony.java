/*
 * Wraps the telephony object that TelephonyManager returns from its non-public getITelephony
 * method, which is reached by reflection. The object is fetched once, either in the public
 * constructor or in the static getITelephony factory, and kept in mData. Each query or call method
 * then looks up a method of that name on it and invokes it. Failures are printed and the method
 * returns a default instead of throwing. endCallTwoCd is separate: it fetches a multi-SIM variant
 * on every call and ends calls on slots 1 and 0.
 */
package com.melsarel.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 电话子系统
 */
public class ITelephony {
	private Method getITelephonyMethod;
	/**
	 * mData is null when the reflective fetch failed. Every method except endCallTwoCd checks
	 * this, then does nothing or returns its default.
	 */
	private Object mData;
	private TelephonyManager telMgr;
	/**
	 * Only the public constructor sets this field. The static factory leaves it null, so
	 * endCallTwoCd on such an instance throws a NullPointerException inside its try, which is then
	 * printed.
	 */
	private Context mContext;

	private ITelephony() {
	}

	public ITelephony(Context context) {
		mContext = context;
		try {
			telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			mData = getITelephonyMethod.invoke(telMgr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void answerRingingCall() {
		if (mData != null) {
			try {
				Method m = mData.getClass().getDeclaredMethod("answerRingingCall");
				m.invoke(mData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void endCall() {
		if (mData != null) {
			try {
				Method m = mData.getClass().getDeclaredMethod("endCall");
				m.invoke(mData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the constructor, this throws when the lookup or the call fails. It searches only
	 * telMgr's runtime class, because getDeclaredMethod ignores methods inherited from
	 * superclasses.
	 */
	public static ITelephony getITelephony(TelephonyManager telMgr) throws Exception {
		Method getITelephonyMethod = null;
		getITelephonyMethod = telMgr.getClass().getDeclaredMethod("getITelephony");
		getITelephonyMethod.setAccessible(true);
		ITelephony wrapper = new ITelephony();
		wrapper.telMgr = telMgr;
		wrapper.getITelephonyMethod = getITelephonyMethod;
		wrapper.mData = getITelephonyMethod.invoke(telMgr);
		return wrapper;
	}

	/**
	 * 挂断双号或多号手机的电话
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void endCallTwoCd() {

		try {
			TelephonyManager mTelephyMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method getITelephonyMethod = mTelephyMgr.getClass().getDeclaredMethod(
					"getITelephonyMSim");
			getITelephonyMethod.setAccessible(true);
			Object objITelephonyMSim = getITelephonyMethod.invoke(mTelephyMgr);
			// getMethod is used here, which finds public methods including inherited ones, while
			// the other calls use getDeclaredMethod.
			Method intEndCall = objITelephonyMSim.getClass().getMethod("endCall", int.class);
			// Slot 1 is ended before slot 0. If the first call throws, slot 0 is never tried.
			intEndCall.invoke(objITelephonyMSim, 1);
			intEndCall.invoke(objITelephonyMSim, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isRinging() {
		boolean ret = false;
		if (mData != null) {
			try {
				Method m = mData.getClass().getDeclaredMethod("isRinging");
				ret = (Boolean) m.invoke(mData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean isIdle() {
		// The default here is true, the opposite of isRinging and isRadioOn, so a failed lookup
		// reads as idle.
		boolean ret = true;
		if (mData != null) {
			Method m;
			try {
				m = mData.getClass().getDeclaredMethod("isIdle");
				ret = (Boolean) m.invoke(mData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public boolean isRadioOn() {
		boolean ret = false;
		if (mData != null) {
			Method m;
			try {
				m = mData.getClass().getDeclaredMethod("isRadioOn");
				ret = (Boolean) m.invoke(mData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
