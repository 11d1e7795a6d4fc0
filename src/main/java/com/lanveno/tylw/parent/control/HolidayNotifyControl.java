/*
 * Fetches the latest holiday notice from the server and, when one exists, records its id and posts
 * a system notification that opens NotifyDetailActivity with the notice's title and content.
 * getHolidayNotifyInMainThread runs the same work inside a background call and discards the
 * result.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.NotifyDetailActivity;
import com.lanveno.tylw.parent.factory.HolidayNotifyFactory;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.NotificationManagerUtil;

import java.util.Map;

/**
 *
 * @案名：家长端-节假日通知获取control
 */
public class HolidayNotifyControl {
	
	public Map<String, Object> getHolidayNotify( Context context  ){
		Map<String, Object> retMap = new HolidayNotifyFactory().getHolidayNotifyEntities( context );
		if( retMap == null ){
			return null;
		}
		int id = Integer.parseInt(retMap.get("id").toString());
		// An id of -1 is handled like a missing result: no id is saved and nothing is shown.
		if( id == -1 ){
			return null;
		}
		ParentConstantSharedPreference.setHolidayNotifyLastID( context, id );
		String title = retMap.get("title").toString();
		String content = retMap.get("content").toString();
		Intent intent = new Intent( context, NotifyDetailActivity.class );
		Bundle bundle = new Bundle();
		bundle.putString( NotifyDetailActivity.title, title );
		bundle.putString( NotifyDetailActivity.content, content );
		
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
		intent.putExtras(bundle);
		// A unique action per notice makes this intent differ, under Intent.filterEquals, from the
		// intents of earlier notices.
		intent.setAction(String.valueOf(System.currentTimeMillis()));
		
		// Pulls out the text between the first <title> and the following </title>. For
		// "ab<title>Hi</title>", content2 is "ab", the start index is 9 and the end index is 11,
		// which gives "Hi". A missing tag makes substring throw.
		String content2 = content.substring( 0, content.indexOf("<title>") );
		content2 = content.substring( (content2+"<title>").length(), content.indexOf("</title>") );
		NotificationManagerUtil.showNotification(context, intent, id, R.drawable.tip_logo_small48_parent, title, title, content2);
		
		return retMap;
	}
	/**
	 * 应用主界面加载服务节假日通知
	 * @param ctx
	 */
	public void getHolidayNotifyInMainThread( final Context ctx ){
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
			@Override
			public Map<String,Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return getHolidayNotify(ctx);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {
			@Override
			public void handle(Map<String,Object> result) {
			}
		}, null);
	}
}
