/*
 * Stand-in for the device middleware SDK's StatusBarNotificationEntity (ROM SDK, not available): one
 * notification shown in the status bar, by id and posting package.
 */
package android.app;

public class StatusBarNotificationEntity {

	private final int id;
	private final String packageName;

	public StatusBarNotificationEntity(int id, String packageName) {
		this.id = id;
		this.packageName = packageName;
	}

	public int getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}
}
