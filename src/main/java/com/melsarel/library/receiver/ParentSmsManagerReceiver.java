package com.melsarel.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 父母短信采集：收到短信时取出其中的6位验证码，交给注册的监听
 */
public class ParentSmsManagerReceiver extends BroadcastReceiver {

	private static final Pattern VALID_CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	private static ParentSmsManagerReceiver mReceiver;
	/** the application context the receiver is registered with */
	private static Context mRegisteredContext;
	private static SmsReceiverListener mSmsReceiverListener;

	public interface SmsReceiverListener {
		/**
		 * @param code 短信中的验证码
		 */
		void onReceiver(String code);
	}

	public static void setSmsReceiverListener(SmsReceiverListener listener) {
		mSmsReceiverListener = listener;
	}

	/**
	 * 注册短信广播，已在同一应用上注册时不重复注册
	 */
	public static void registerSMSReceiver(Context context) {
		Context appContext = context.getApplicationContext();
		if (mReceiver == null || mRegisteredContext != appContext) {
			mReceiver = new ParentSmsManagerReceiver();
			mRegisteredContext = appContext;
			IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			appContext.registerReceiver(mReceiver, filter);
		}
	}

	public static void unregisterSMSReceiver(Context context) {
		if (mReceiver != null && mRegisteredContext == context.getApplicationContext()) {
			mRegisteredContext.unregisterReceiver(mReceiver);
			mReceiver = null;
			mRegisteredContext = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || mSmsReceiverListener == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		Matcher matcher = VALID_CODE.matcher(body);
		if (matcher.find()) {
			mSmsReceiverListener.onReceiver(matcher.group());
		}
	}
}
