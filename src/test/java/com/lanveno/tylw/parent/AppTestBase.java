package com.lanveno.tylw.parent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.State;

/**
 * Base of the app's tests: a fresh stand-in server on the configured address for each test, and
 * helpers that let the app's background work and main looper run as they would on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTestBase {

	/** The longest real time a wait may take (a slow, loaded machine). */
	private static final long LIMIT_MILLIS = 60000;
	/** The longest real time a test reckoning with one calendar day may take. */
	private static final long DAY_MARGIN_MILLIS = 120000;

	protected StandInServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws InterruptedException {
		try {
			waitForTasks(); // the test's background work ends against its own server, not the next test's
		} finally {
			server.stop();
		}
	}

	/** Logs the stand-in's parent in through the app's own login (connect, login), as LoginControl does. */
	protected Map<String, Object> login() {
		UserEntity user = new UserEntity();
		user.setUserName(State.PARENT_USER);
		user.setPassword(State.PARENT_PASSWORD);
		return new LibLoginControl().login(app, user);
	}

	/** Runs the main looper for the given device time; the app's background tasks started meanwhile end within it. */
	protected static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			waitForTasks();
			Thread.sleep(10);
		}
		idle();
	}

	protected static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the app's background tasks have ended and their results are handled,
	 * tasks those results start included. The app starts its tasks with AsyncTask.execute, which runs
	 * them one after another: a marker queued behind them runs when they have ended.
	 */
	protected static void waitForTasks() throws InterruptedException {
		long end = System.currentTimeMillis() + LIMIT_MILLIS;
		do {
			idle();
			CountDownLatch marker = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(marker::countDown);
			if (!marker.await(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) {
				throw new AssertionError("the app's background tasks did not end");
			}
		} while (!Shadows.shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Runs the main looper until the condition holds (at most LIMIT_MILLIS of real time). Device time
	 * goes on in steps of 50 ms, each only once the app's background tasks have ended: however slow
	 * the machine, no device-time timeout of the app runs out while a request is still on its way.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + LIMIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			waitForTasks();
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/**
	 * Waits out the end of the day when it is near (the device's zone), so that a test reckoning with
	 * "today" sees the same day throughout as the app does (the app's clock is the server's time,
	 * which it reckons 5 s ahead, or the device's).
	 */
	protected static void awayFromMidnight() throws InterruptedException {
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DATE, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		long left = midnight.getTimeInMillis() - System.currentTimeMillis();
		if (left < DAY_MARGIN_MILLIS) {
			Thread.sleep(left + 10000);
		}
	}

	/** Waits until the activity starts another one and returns that intent. */
	protected static Intent nextStarted(final Activity from) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = Shadows.shadowOf(from).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** A finger pulls the view down by 300 px from near its top and lets go (pull to refresh). */
	protected static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x, 10 + i * 30, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	/** Creates the activity an intent names, as the system would start it. */
	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}
}
