/*
 * Handles notification taps that arrive as service start intents. When the action extra equals
 * Action_Visit_Website, it opens the URL carried in the intent as a browsable activity and then,
 * if a notification id was supplied, reports the click to AdFcatory on a background task. The
 * service cannot be bound and keeps no state between starts.
 */
package com.lanveno.tylw.parent.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lanveno.tylw.parent.factory.AdFcatory;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.Map;

public class NotificationReactService extends Service {

	public static final String Extra_Action_Visit_Website = "extra_action_visit_website";

	public static final String Extra_Notification_Id = "extra_notification_id";

	public static final String Extra_Notification_Url = "extra_notification_url";

	public static final int Action_Visit_Website = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// The action is read from the Extra_Action_Visit_Website key; a missing extra gives
			// -1, which matches no case, so the intent is ignored.
			int action = intent.getIntExtra(Extra_Action_Visit_Website, -1);
			switch(action){
			case Action_Visit_Website:
				visitAdWebSite(intent);
				break;
			}
		}
	}
	
	private void visitAdWebSite(Intent intent){
		int id = intent.getIntExtra(Extra_Notification_Id, -1);
		String url = intent.getStringExtra(Extra_Notification_Url);
		Intent realIntent = new Intent();
		realIntent.setData(Uri.parse(url));
		realIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		// NEW_TASK is needed because the activity is started from a service context rather than
		// from an activity.
		realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(realIntent);
		
		// -1 is the default when no id extra was sent, so nothing is reported in that case; the
		// browser has already been launched either way.
		if (id != -1) {
			reportNotificationClicked(id);
		}
	}
	
	private void reportNotificationClicked(final int id) {
		// The prepare and post steps are empty, so only the background report does any work, and
		// its response map is dropped.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				// Runs off the main thread, passing the id as a string and using the service
				// itself as the context.
				Map<String, Object> backInfo = new AdFcatory().reportAdReviewed(NotificationReactService.this, String.valueOf(id));
				return backInfo;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@SuppressWarnings("unused")
			@Override
			public void handle(Map<String, Object> responseObject) {
				
			}

		}, null);
	}

}
