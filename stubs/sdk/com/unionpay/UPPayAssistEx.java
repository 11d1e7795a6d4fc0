/*
 * Stand-in for the UnionPay payment plugin's UPPayAssistEx (SDK not available). No payment is made:
 * every payment answers "cancel" unless a test has called setTestPaid(true).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Starts a UnionPay payment for a trade number. As the real plugin does, it answers the calling
 * activity's onActivityResult (request code 10) with the extra "pay_result" set to "success",
 * "fail" or "cancel".
 */
public class UPPayAssistEx {

	private static final String TAG = "UPPayAssistEx";
	private static final int REQUEST_CODE = 10;
	private static final int STARTED = 0;

	private static volatile boolean sTestPaid;

	/** For tests only: makes the following payments answer "success". */
	public static void setTestPaid(boolean paid) {
		sTestPaid = paid;
	}

	/**
	 * Starts the payment of trade number tn; returns 0 once started. The answer reaches the
	 * activity afterwards on the main thread.
	 */
	public static int startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
		final String result = sTestPaid ? "success" : "cancel";
		Log.i(TAG, "payment of " + tn + " (mode " + mode + ") answers " + result);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliverResult(context, result);
			}
		});
		return STARTED;
	}

	/** Calls the activity's own onActivityResult, which is where the caller reads the answer. */
	private static void deliverResult(Context context, String result) {
		if (!(context instanceof Activity)) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		for (Class<?> cls = context.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Method method = cls.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				method.setAccessible(true);
				method.invoke(context, REQUEST_CODE, Activity.RESULT_OK, data);
				return;
			} catch (NoSuchMethodException e) {
				// declared further up
			} catch (Exception e) {
				Log.e(TAG, "could not deliver the payment result", e);
				return;
			}
		}
	}

	/** The stand-in's plugin is built in, so there is nothing to install. */
	public static void installUPPayPlugin(Context context) {
		Log.i(TAG, "UnionPay plugin is built into the stand-in; nothing to install");
	}
}
