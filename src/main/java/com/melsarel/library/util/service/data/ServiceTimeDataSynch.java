/*
 * Keeps an estimate of server time on the device. A fetched server time string is stored together
 * with the local clock reading at the moment it was received. Reads rebuild the current server
 * time by adding the local time elapsed since receipt plus a fixed 5 s. A shared tick listener
 * starts a background refetch every 36th tick, and a location time replaces the stored time when
 * the two differ by more than two minutes.
 */
package com.melsarel.library.util.service.data;

import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.factory.ServiceTimeFactory;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务端时间处理类
 */
public class ServiceTimeDataSynch {

	private static final String TAG = ServiceTimeDataSynch.class
			.getSimpleName();

	private ServiceTimeDataSynch() {
	}

	/**
	 * Created eagerly, so getInstance never returns null and all callers share one instance and
	 * its synchronized lock.
	 */
	private static ServiceTimeDataSynch mServiceTimeDataSynch = new ServiceTimeDataSynch();

	public static ServiceTimeDataSynch getInstance() {
		return mServiceTimeDataSynch;
	}

	/**
	 * Synchronized, so concurrent refetches run one at a time. The returned map is created empty
	 * and never filled, so callers always get an empty map; the effect is the stored preference
	 * values. A missing map or time, or any exception, leaves the stored values untouched.
	 */
	public synchronized Map<String, Object> synchServiceTime(Context context) {
		Map<String, Object> result = new HashMap<String, Object>();

		try {
			Map<String, Object> map = new ServiceTimeFactory()
					.getServiceTime(context);
			if (map == null || map.get("time") == null)
				return result;

			String serviceTime = map.get("time").toString();
			if (!StringUtil.isEmpty(serviceTime)) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "获取到的服务器时间："
						+ serviceTime, true);
				setServiceTime(context, serviceTime);
			} else {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "获取到的服务器时间：为空",
						true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Saves the time string and the local millis of receipt; getServiceTime later measures elapsed
	 * time from that receipt value. The previous-tick millis comes from a second clock read, so it
	 * can be a few ms later.
	 */
	public void setServiceTime(Context context, String strServiceTime) {
		long currentTimeMillis = System.currentTimeMillis();

		// 保存时间到本地
		LibConstantSharedPreference.setServiceTime(context, strServiceTime);
		LibConstantSharedPreference.setGetServiceTimeMillis(context,
				currentTimeMillis);

		// 记录上一次时间跳动的时间
		LibConstantSharedPreference.setPreTimetickTimemillis(context,
				System.currentTimeMillis());

	}

	public Date getServiceTime(Context context) {
		// Fallback when nothing usable is stored: an empty time string, a string that does not
		// parse, or receipt millis of zero or less give the device's own current time.
		Date dateService = new Date();
		String serviceTime = LibConstantSharedPreference
				.getServiceTime(context);

		long getServiceTimeMillis = LibConstantSharedPreference
				.getGetServiceTimeMillis(context);

		if (!StringUtil.isEmpty(serviceTime)) {
			// The stored string is parsed in the Asia/Shanghai zone, so the result is that instant
			// and not a device-local reading.
			Date serviceTimeDate = DateTimeUtil.stringConvertDateTimeByZone(
					serviceTime, "Asia/Shanghai");
			if (serviceTimeDate != null && getServiceTimeMillis > 0) {

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(serviceTimeDate);
				// The elapsed time is kept as a long, so it does not wrap. For example,
				// 90,000 ms elapsed since receipt plus the fixed 5 s gives the stored time plus 95
				// s.
				long timeMillis = System.currentTimeMillis() - getServiceTimeMillis;

				calendar.setTimeInMillis(calendar.getTimeInMillis() + timeMillis);// 要补上获取服务器之间的偏差
				// 补偿5秒请求时间
				calendar.add(Calendar.SECOND, 5);
				return calendar.getTime();
			}
		}

		return dateService;
	}

	/** 系统时间跳动计数。 */
	private static int minuteCount = 0;
	/** 系统时间跳动监听器。 */
	public static SystemTimeTickReceiver.OnSystemTimeTickListener listener = new SystemTimeTickReceiver.OnSystemTimeTickListener() {

		@Override
		public void onTimeTick(Context context, Intent intent) {

			minuteCount = minuteCount + 1;
			// Fires on ticks 36, 72, 108 and so on; the refetch runs asynchronously, so the tick
			// callback does not wait on the network.
			if (minuteCount % 36 == 0) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "矫正获取服务器时间",
						true);
				ServiceTimeDataSynch.getInstance().synchServiceTimeAsync(
						context);
			}
			
		}
	};

	/**
	 * Runs synchServiceTime on a background call; the prepare and post steps are empty, so the
	 * only effect is the stored preference values.
	 */
	public void synchServiceTimeAsync(final Context context) {
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
					@Override
					public Map<String, Object> call(
							AsyncTaskEmulate.IProgressListener progressListnenr) {
						return ServiceTimeDataSynch.getInstance()
								.synchServiceTime(context);
					}

				},
				new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
					@Override
					public void handle(Map<String, Object> result) {
					}
				}, null);
	}

	public void setLocationDate(Context context, Date date) {
		Date dateService = LibCommonUtil.getServiceTimeOfLocal(context);

		// The threshold is 2 × 1000 × 60 = 120,000 ms, in either direction: a location time
		// 150,000 ms away replaces the stored time, and one 60,000 ms away is ignored.
		if (Math.abs(dateService.getTime() - date.getTime()) > 2 * 1000 * 60) {
			String strLocationDatetime = DateTimeUtil
					.dateConvertDateTimeString(date);
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "将定位时间设置为本地维护时间",
					true);
			// Storing goes through setServiceTime, so the receipt millis is reset to now, and
			// later reads count forward from the location time.
			setServiceTime(context, strLocationDatetime);
		}
	}
}
