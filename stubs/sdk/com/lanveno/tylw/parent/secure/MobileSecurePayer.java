/*
 * Stand-in for the Alipay secure-pay plug-in client (MobileSecurePayer of the Alipay plug-in, which
 * binds the plug-in's pay service): there is no plug-in, so every payment answers "cancelled by the
 * user" (resultStatus 6001). Only a test's own call to setPaidForTest(true) makes it answer "paid"
 * (9000).
 */
package com.lanveno.tylw.parent.secure;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	private static boolean sPaid = false;

	/** Test hook: whether the next payments answer paid. */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Answers on the handler with message what and the plug-in's result string.
	 * @return true when the pay call was handed to the plug-in
	 */
	public boolean pay(String orderInfo, Handler handler, int what, Context context) {
		String result = sPaid
				? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户取消};result={}";
		Message msg = handler.obtainMessage(what, result);
		handler.sendMessage(msg);
		return true;
	}
}
