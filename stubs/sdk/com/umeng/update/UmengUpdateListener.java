/*
 * Stand-in for the UMeng update SDK's UmengUpdateListener (SDK not available).
 */
package com.umeng.update;

/**
 * Answer of an update check: status 0 with the offered version, or 1 when there is none.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
