/*
 * Drives a one-minute alarm that keeps feeding SystemTimeTickReceiver.onTimeTick. registerReceiver
 * stores an AlarmManager and a PendingIntent for a custom broadcast action in static fields and
 * schedules it a minute ahead. Each onReceive schedules the next alarm, and unregisterReceiver
 * cancels the pending one. registerReceiver and unregisterReceiver both lock on TAG, so
 * registration and cancellation do not interleave.
 */
package com.melsarel.library.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.OsVersionUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Date;

/**
 * 
 * desc: 分钟变更时间监听
 * 
 */
public class TimeChangedReceiver extends BroadcastReceiver {
	private static BroadcastReceiver receiver = null;
	private final static String action = "com.appwoo.txtw.activity.timetick";
	private static PendingIntent mPendIntent = null;
	private static AlarmManager mAlarmManager = null;
	private static final String TAG = TimeChangedReceiver.class.getSimpleName();

	/**
	 * Set by registerReceiver and cleared by unregisterReceiver; it guards the
	 * context.unregisterReceiver call.
	 */
	private static boolean registered = false;
	
	public static void unregisterReceiver(Context context, String from) {
		synchronized (TAG) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "注销监听时间变化广播 FROM:" + from, true);
			clearAlarmManager();
			if(registered) {
				if (receiver != null) {
					try {
						context.unregisterReceiver(receiver);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
			registered = false;
		}

	}
	
	private static void clearAlarmManager() {
		if (mAlarmManager != null && mPendIntent != null) {
			mAlarmManager.cancel(mPendIntent);
			// Nulling the PendingIntent makes a second cancel a no-op, while the AlarmManager
			// reference is kept for reuse.
			mPendIntent = null;
		}
	}

	/**
	 * 注册手机时间变化的广播
	 * 
	 * @param context
	 * @param from
	 */
	public static void registerReceiver(Context context, String from) {
		synchronized (TAG) {

			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "注册监听时间变化广播" + from, true);

			// 清空上次的
			clearAlarmManager();
			
			registered = true;

			mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(action); // 使用自定义Action
			// Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent each time, so
			// cancel reaches an alarm set by an earlier registration.
			mPendIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			repeat(context);
		}
	}

	private static void repeat(Context context) {
		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}

		// 设置一分钟后再次触发
		if (OsVersionUtil.isAndroid44Top()) {
			mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +  60000, mPendIntent);
		} else {
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, mPendIntent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "TimeTickReceiver 接受到时间广播时间:" + DateTimeUtil.dateConvertDateTimeString(new Date()), true);
		
		//距上次时间广播超过一分钟才处理
		long pretime = LibConstantSharedPreference.getPreTimetickTimemillis(context);
		// Example: a tick stored 45,000 ms ago is skipped and one 61,000 ms ago is passed on. The
		// alarm therefore stands in only when no tick has been recorded for more than a minute.
		if((System.currentTimeMillis() - pretime) > 60000) {
			SystemTimeTickReceiver.onTimeTick(context, intent, TAG);
		}
		// Runs whether or not the tick was passed on, keeping the chain of alarms going.
		repeat(context);
	}
}
