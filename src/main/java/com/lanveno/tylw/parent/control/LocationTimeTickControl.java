/*
 * Process-wide singleton that calls one static listener every five seconds on a scheduled pool
 * thread. Setting the listener and starting are separate calls. Because the listener is static,
 * the last setter receives every tick. Starting always cancels the previous task, so this instance
 * keeps one periodic task at a time.
 */
package com.lanveno.tylw.parent.control;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocationTimeTickControl {

	private static LocationTimeTickControl mLocationTimeTickControl = new LocationTimeTickControl();
	/**
	 * Five threads, though at most one task is scheduled at a time.
	 */
	private ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(5);
	private ScheduledFuture<?> checkHomeScheduled;// 定时定位轮询任务
	private static OnLocationTimeTick mOnLocationTimeTick;

	private LocationTimeTickControl() {
	}

	public static LocationTimeTickControl getInstance() {
		return mLocationTimeTickControl;
	}

	public static OnLocationTimeTick getmOnLocationTimeTick() {
		return mOnLocationTimeTick;
	}

	public static void setmOnLocationTimeTick(OnLocationTimeTick mOnLocationTimeTick) {
		LocationTimeTickControl.mOnLocationTimeTick = mOnLocationTimeTick;
	}

	public void startLocationTimeTick() {
		stopLocationTimeTick();
		// Initial delay 0, so the first tick fires at once. At fixed rate a slow tick delays the
		// next but runs never overlap, and an exception thrown by the listener stops all later
		// runs.
		checkHomeScheduled = scheduled.scheduleAtFixedRate(runnable, 0, 5, TimeUnit.SECONDS);
	}

	public void stopLocationTimeTick() {
		if (checkHomeScheduled != null) {
			// true interrupts a tick in progress; the old future stays referenced, and cancelling
			// it again is harmless.
			checkHomeScheduled.cancel(true);
		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Ticks before any listener is set do nothing.
			if (mOnLocationTimeTick != null) {
				mOnLocationTimeTick.onLocationTimeTick();
			}
		}
	};

	public interface OnLocationTimeTick {
		public void onLocationTimeTick();
	}
}
