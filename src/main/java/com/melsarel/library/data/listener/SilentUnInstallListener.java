package com.melsarel.library.data.listener;

import java.util.ArrayList;

/**
 * 静默卸载结果的分发：收到卸载结果时通知所有已注册的监听
 */
public class SilentUnInstallListener {

	private static ArrayList<SilentUnInstallDataListener> listeners = new ArrayList<SilentUnInstallDataListener>();

	public interface SilentUnInstallDataListener {
		/**
		 * @param code 卸载结果，1 为成功
		 * @param packageName 卸载的包名
		 */
		void onReceived(int code, String packageName);
	}

	public static synchronized void addListener(SilentUnInstallDataListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeListener(SilentUnInstallDataListener listener) {
		listeners.remove(listener);
	}

	public static synchronized void onChanged(int code, String packageName) {
		for (SilentUnInstallDataListener listener : new ArrayList<SilentUnInstallDataListener>(listeners)) {
			listener.onReceived(code, packageName);
		}
	}
}
