package com.melsarel.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Application基类：保存存活的Activity，以便按类名关闭或整体退出。
 */
public class LibApplication extends Application {

	private static LibApplication instance;

	/** 存活的Activity，按创建先后排列 */
	private List<Activity> mActivityAlive = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				mActivityAlive.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivityAlive.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 返回application对象
	 */
	public static LibApplication getInstance() {
		return instance;
	}

	/**
	 * 存活的Activity列表
	 */
	public List<Activity> getActivityAlive() {
		return mActivityAlive;
	}

	/**
	 * 从列表中移除Activity
	 */
	public void removeActivity(Activity activity) {
		mActivityAlive.remove(activity);
	}

	/**
	 * 关闭并移除类名（完整类名或简单类名）相同的存活Activity
	 */
	public void removeActivity(String className) {
		Iterator<Activity> iterator = mActivityAlive.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().getName().equals(className)
					|| activity.getClass().getSimpleName().equals(className)) {
				activity.finish();
				iterator.remove();
			}
		}
	}

	/**
	 * 退出程序：关闭所有存活的Activity
	 */
	public void exit() {
		for (Activity activity : mActivityAlive) {
			activity.finish();
		}
		mActivityAlive.clear();
	}
}
