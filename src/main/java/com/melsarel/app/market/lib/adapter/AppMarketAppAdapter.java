package com.melsarel.app.market.lib.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the market's app list adapters. Each instance gets its own flag, which it puts on the
 * broadcasts it sends so that its own receiver can skip them.
 */
public abstract class AppMarketAppAdapter extends BaseAdapter {

	private static int flagCount = 0;

	private final int flag;

	public AppMarketAppAdapter() {
		synchronized (AppMarketAppAdapter.class) {
			flag = ++flagCount;
		}
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Releases the broadcast receiver the adapter registered, if any.
	 */
	public abstract void unregisterBroadCastReceiver();
}
