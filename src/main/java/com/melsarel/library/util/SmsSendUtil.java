package com.melsarel.library.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 短信发送: sends a text through SmsManager and reports the radio's send result.
 */
public class SmsSendUtil {

	private static final String ACTION_SMS_SENT = "com.melsarel.library.util.SMS_SENT";

	/** Distinguishes the sent-reports of messages in flight at the same time. */
	private static int sRequestCode = 0;

	private SmsSendResultInterface mSmsSendResultInterface;

	public void setSmsSendResultInterface(SmsSendResultInterface smsSendResultInterface) {
		mSmsSendResultInterface = smsSendResultInterface;
	}

	/**
	 * Sends the text (split into parts when too long); the result interface, if set, hears of
	 * success once every part has gone out, or of failure at the first part that failed.
	 */
	@SuppressWarnings("deprecation")
	public void sendSms(final Context context, final String phoneNumber, final String content) {
		final SmsSendResultInterface resultInterface = mSmsSendResultInterface;
		final Context appContext = context.getApplicationContext();
		// getSystemService(SmsManager.class) gives null where the messaging feature is not
		// declared; getDefault works everywhere.
		SmsManager smsManager = SmsManager.getDefault();
		final ArrayList<String> parts = divide(content);
		final boolean single = parts.size() == 1;
		int requestCode;
		synchronized (SmsSendUtil.class) {
			requestCode = ++sRequestCode;
		}
		String action = ACTION_SMS_SENT + "." + requestCode;

		BroadcastReceiver receiver = new BroadcastReceiver() {
			private int remaining = parts.size();

			@Override
			public void onReceive(Context c, Intent intent) {
				if (getResultCode() != Activity.RESULT_OK) {
					appContext.unregisterReceiver(this);
					if (resultInterface != null) {
						resultInterface.onSendFailure(context, phoneNumber, content);
					}
				} else if (--remaining == 0) {
					appContext.unregisterReceiver(this);
					if (resultInterface != null) {
						resultInterface.onSendSuccess(context, phoneNumber, content);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}

		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		for (int i = 0; i < parts.size(); i++) {
			Intent sent = new Intent(action).setPackage(appContext.getPackageName());
			sentIntents.add(PendingIntent.getBroadcast(appContext, i, sent, PendingIntent.FLAG_IMMUTABLE));
		}
		try {
			if (single) {
				smsManager.sendTextMessage(phoneNumber, null, content, sentIntents.get(0), null);
			} else {
				smsManager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, null);
			}
		} catch (RuntimeException e) {
			// e.g. no SEND_SMS permission or no number: nothing was sent
			e.printStackTrace();
			appContext.unregisterReceiver(receiver);
			if (resultInterface != null) {
				resultInterface.onSendFailure(context, phoneNumber, content);
			}
		}
	}

	/**
	 * The parts of the text in UCS-2 sizes, which fit any text: 70 characters in one SMS, 67 in each
	 * part of a longer one. (SmsManager.divideMessage would ask the phone's SMS service for the
	 * subscription first.)
	 */
	private static ArrayList<String> divide(String content) {
		ArrayList<String> parts = new ArrayList<String>();
		int size = content.length() <= 70 ? 70 : 67;
		for (int start = 0; start < content.length(); start += size) {
			parts.add(content.substring(start, Math.min(content.length(), start + size)));
		}
		if (parts.isEmpty()) {
			parts.add(content);
		}
		return parts;
	}

	/**
	 * 短信发送结果回调. Override either the forms with the message details or the plain ones; the
	 * detailed forms call the plain ones.
	 */
	public static abstract class SmsSendResultInterface {

		public void onSendSuccess() {
		}

		public void onSendFailure() {
		}

		public void onSendSuccess(Context context, String phoneNumber, String content) {
			onSendSuccess();
		}

		public void onSendFailure(Context context, String phoneNumber, String content) {
			onSendFailure();
		}
	}
}
