/*
 * Stand-in for the UMeng feedback SDK's UMFeedbackService (SDK not available). UMeng's feedback
 * server is not reachable, so no reply ever arrives; the app's own feedback goes through
 * FeedBackControl.
 */
package com.umeng.fb;

import android.content.Context;

/**
 * Feedback replies from UMeng.
 */
public class UMFeedbackService {

	private static NotificationType sReplyNotification;

	/** Sets how a new reply would be announced. */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
		sReplyNotification = type;
	}
}
