/*
 * Keeps a locally maintained server time in step with changes to the phone clock. One static
 * receiver instance is registered for the minute tick, time change and date change broadcasts.
 * onTimeTick, which TimeChangedReceiver also calls, corrects the time zone, runs checkTimetick
 * when the clock was set, records the call time in preferences, then notifies the static listener
 * list. checkTimetick shifts the stored server time by a large jump between ticks and starts a
 * server sync when a network is available. Each pass appends to a StringBuilder that is written to
 * the sdcard log.
 */
package com.melsarel.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.ExceptionUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.ServiceTimeDataSynch;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * desc:   分钟跳动广播用于修正服务器时间 
 *
 */
public class SystemTimeTickReceiver extends BroadcastReceiver {
	private static final String TAG = SystemTimeTickReceiver.class.getSimpleName();
	
	/**
	 * One shared instance, so the static register and unregister methods act on the same object.
	 * Unregistering without a prior register makes Context.unregisterReceiver throw
	 * IllegalArgumentException.
	 */
	private static SystemTimeTickReceiver receiver = new SystemTimeTickReceiver();
	
	/**
	 * Static and shared by all callers; addListener ignores a listener already present, so each
	 * one is notified once per tick.
	 */
	private static ArrayList<OnSystemTimeTickListener> listeners = new ArrayList<OnSystemTimeTickListener>();

	/**
	 * 取消分钟变更时间广播
	 * 
	 * @param context
	 */
	public static void unregisterReceiver(Context context, String from) {
		context.unregisterReceiver(receiver);
	}

	/**
	 * 注册分钟变更时间广播
	 * 
	 * @param context
	 */
	public static void registerReceiver(Context context, String from) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		context.registerReceiver(receiver, filter);
	}
	
	public static void addListener(OnSystemTimeTickListener listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public static void removeListener(OnSystemTimeTickListener listener) {
		if(listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	public static void clearListener() {
		listeners.clear();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		onTimeTick(context, intent, TAG);
	}
	
	/**
	 * 处理分钟变更时间广播
	 * @param context
	 * @param intent
	 * @param from
	 */
	public static void onTimeTick(final Context context, final Intent intent, String from) {
		// Locks on the TAG string constant, so calls from this receiver and from
		// TimeChangedReceiver run one at a time.
		synchronized (TAG) {
			StringBuilder sb = new StringBuilder();

			try {
				sb.append(from);

				// 校正时区
				TimeZoneChangeListener.rectifyTimeZone(context);

				// 当前时间
				final long nowTimemillis = System.currentTimeMillis();

				// Only the system time-changed action runs the check; the minute tick, the date
				// change and TimeChangedReceiver's alarm intent just record the tick time. The
				// check must run before the stored tick time is overwritten below, because it
				// measures the jump from that stored value.
				if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
					// 手机时间改变了重新注册广播
					TimeChangedReceiver.unregisterReceiver(context, TAG);

					TimeChangedReceiver.registerReceiver(context, TAG);
					sb.append("接收到时间变化广播：")
					.append(intent.getAction()).append(" 矫正时间,");
					
					// 检测到时间发生变更
					checkTimetick(context, sb, nowTimemillis);
				}

					
				// 记录上次来分钟变更时间广播的时间
				LibConstantSharedPreference.setPreTimetickTimemillis(context, nowTimemillis);
				
				sb.append("onTimeTick 接受到时间广播手机时间:" 
						+ DateTimeUtil.dateConvertDateTimeString(new Date()) 
						+ " 维护的服务器时间:" +DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(context)));
				
				try {
					// A single try wraps the loop, so a listener that throws stops later listeners
					// from hearing this tick; the exception text goes to the log.
					for(OnSystemTimeTickListener listener :listeners) {
						listener.onTimeTick(context, intent);
					}
				} catch (Exception e) {
					sb.append(ExceptionUtil.getThrowableMessage(e));
				}
			} catch (Exception e) {
				sb.append(ExceptionUtil.getThrowableMessage(e));
			} finally {
				// The log is written even when an exception was caught.
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, sb.toString(), true);
			}
		}

	}

	/**
	 * 检测到时间的变化: 如果与上次跳动的时间间隔达到600000毫秒,则把间隔加到维护的服务器时间上,并在有网络时重新同步服务器时间
	 * 
	 * @param context
	 * @param sb
	 * @param nowTimemillis
	 *            当前受时间广播时间
	 */
	private static StringBuilder checkTimetick(final Context context, StringBuilder sb, long nowTimemillis) {
		try {
			// Nothing is adjusted until a server time has been recorded.
			if (!StringUtil.isEmpty(LibConstantSharedPreference.getServiceTime(context))) {
				// 上次接收时间广播的时间戳
				long preTimemillis = LibConstantSharedPreference.getPreTimetickTimemillis(context);
				// 当前受到时间广播的时间与前一次受到时间广播时间的间隔
				long diffTimemillis = nowTimemillis - preTimemillis;
				sb.append("当前时间：").append(nowTimemillis).append("上次跳动时间：").append(preTimemillis).append(" 间隔时间：").append(diffTimemillis);
				// Example: a last tick stored at 1,000,000 ms with the clock now at 1,900,000
				// gives a jump of 900,000. That is at least 600,000, so the stored server millis
				// grow by 900,000. A jump back of 700,000 lowers them by 700,000, and a 300,000
				// jump changes nothing.
				if (Math.abs(diffTimemillis) >= 600000) {
					// 通过缓存中获取的服务器时间记录（作为系统时间变更后的准确时间，发生了改变）
					long serviceTimemillis = LibConstantSharedPreference.getGetServiceTimeMillis(context);
					// 计算后的维护的服务器时间戳
					serviceTimemillis += diffTimemillis;	
					sb.append(" getServiceTimemillis :").append(serviceTimemillis);

					// 修改保存当前服务器的准确时间
					LibConstantSharedPreference.setGetServiceTimeMillis(context, serviceTimemillis);
					// 判断是否有网络同步服务器时间
					if(NetWorkUtil.isNetworkAvailable(context)) {
						// 同步服务器时间
						ServiceTimeDataSynch.getInstance().synchServiceTimeAsync(context);
					}
				}
			}
		} catch (Exception e) {
			sb.append(ExceptionUtil.getThrowableMessage(e));
        }
		
		return sb;
	}
	
	/**
	 * 功 能：手机启动时获得广播也要做以下处理
	 * @param context
	 * @param intent
	 */
	public static void handleBootBroadcaseTimeChange(Context context, Intent intent) {
		try {
			// 当前时间
			final long nowTimemillis = System.currentTimeMillis();
			// 上次接收到分钟变更广播的时间
			long preTimemillis = LibConstantSharedPreference.getPreTimetickTimemillis(context);
			
			// 表示服务器有对时
			if (!StringUtil.isEmpty(LibConstantSharedPreference.getServiceTime(context))) {
				// The check runs only when the clock now reads earlier than the last recorded
				// tick; otherwise the tick time is simply refreshed.
				if(nowTimemillis < preTimemillis) {
					StringBuilder sb = new StringBuilder();
					try {
						sb.append("handleBootBroadcaseTimeChange ");

						// Read again here; checkTimetick compares this value with the stored tick
						// time, which is then replaced by it.
						long currentTimemillis = System.currentTimeMillis();
						
						// 检测到时间发生变更
						checkTimetick(context, sb, currentTimemillis);
						// 更新上次接收到时间广播
						LibConstantSharedPreference.setPreTimetickTimemillis(context, currentTimemillis);
					} catch (Exception e) {
						sb.append(ExceptionUtil.getThrowableMessage(e));
					}finally {
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, sb.toString(), true);
					}
				} else {
					// 更新上次接收到时间广播
					LibConstantSharedPreference.setPreTimetickTimemillis(context, nowTimemillis);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface OnSystemTimeTickListener {
		public void onTimeTick(final Context context, final Intent intent);
	}
}
