/*
 * Stand-in for the device middleware SDK's StatusBarNotifyList (ROM SDK, not available): the
 * notifications in the status bar.
 */
package android.app;

import java.util.List;

public class StatusBarNotifyList {

	private final List<StatusBarNotificationEntity> list;

	public StatusBarNotifyList(List<StatusBarNotificationEntity> list) {
		this.list = list;
	}

	public List<StatusBarNotificationEntity> getList() {
		return list;
	}
}
