/*
 * Stand-in for the UMeng feedback SDK's NotificationType (SDK not available).
 */
package com.umeng.fb;

/**
 * How a new reply to the user's feedback is announced.
 */
public enum NotificationType {
	AlertDialog, NotificationBar
}
