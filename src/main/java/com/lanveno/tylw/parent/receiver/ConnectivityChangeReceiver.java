/*
 * Fans out each broadcast it receives to a static, process-wide list of listeners. Listeners are
 * added and removed through static methods that lock on the TAG string, and onReceive holds the
 * same lock while it dispatches. A listener that returns true from onConnectivityChanged is
 * treated as one-shot and dropped after that dispatch, while one that returns false stays
 * registered.
 */
package com.lanveno.tylw.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;


public class ConnectivityChangeReceiver extends BroadcastReceiver {

	private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();

	private static ArrayList<OnConnectivityChangeListener> connectivityChangeInterfaces = new ArrayList<OnConnectivityChangeListener>();

	/**
	 * Duplicates are ignored, so a listener is called at most once per broadcast, however often it
	 * registers.
	 */
	public static void addConnectivityChangeListener(OnConnectivityChangeListener connectivityChangeListener) {
		synchronized (TAG) {
			if (!connectivityChangeInterfaces.contains(connectivityChangeListener)) {
				connectivityChangeInterfaces.add(connectivityChangeListener);
			}
		}
	}

	public static void removeConnectivityChangeListener(OnConnectivityChangeListener connectivityChangeListener) {
		synchronized (TAG) {
			if (connectivityChangeInterfaces.contains(connectivityChangeListener)) {
				connectivityChangeInterfaces.remove(connectivityChangeListener);
			}
		}
	}

	public static void clearListener() {
		connectivityChangeInterfaces.clear();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Listeners run while this lock is held, and the lock is reentrant, so a callback that
		// adds or removes listeners on the same thread changes the list in the middle of the loop.
		synchronized (TAG) {
			// Listeners to drop are collected first and removed after the loop, because removing
			// inside the for-each would throw ConcurrentModificationException.
			ArrayList<OnConnectivityChangeListener> list = new ArrayList<OnConnectivityChangeListener>();
			for (OnConnectivityChangeListener connectivityChangeListener : connectivityChangeInterfaces) {
				boolean result = connectivityChangeListener.onConnectivityChanged(context, intent);
				if (result) {
					list.add(connectivityChangeListener);
				}
			}
			connectivityChangeInterfaces.removeAll(list);
		}
	}

	public interface OnConnectivityChangeListener{
		boolean onConnectivityChanged(Context context, Intent intent);
	}
}
