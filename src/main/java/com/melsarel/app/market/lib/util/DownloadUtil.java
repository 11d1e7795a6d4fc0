/*
 * Drives the download notifications and the callbacks handed to the download task manager. A
 * progress listener moves the list row's progress bar and updates a custom progress notification,
 * while the completion listener posts a finish notification, checks a downloaded APK, may install
 * it and then sends a broadcast. Each task's notification id is its entity id plus 10000, and one
 * shared summary notification of waiting tasks uses id -100, so cancelling and refreshing must use
 * the same ids. The summary is rebuilt from the task manager's counts each time it is posted.
 */
package com.melsarel.app.market.lib.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.views.PercentageProgressBar;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.library.util.FileInfoUtil;
import com.melsarel.library.util.LibCommonUtil;

import java.io.File;
import java.util.List;

/**
 * 
 * Description: 下载工具类
 * 
 */
public class DownloadUtil {

	/**
	 * Offset added to entity ids to form notification ids; an entity id of 0 maps exactly onto
	 * this value.
	 */
	private static final int NOTIFY_SOURCE_ID = 10000;
	public static final String ACTION_DOWNLOAD_NOTIFY_CLICK = "com.melsarel.app.market.lib.ACTION_DOWNLOAD_NOTIFY_CLICK";
	public static final String ACTION_DOWNLOAD_NOTIFY_TYPE = "com.melsarel.app.market.lib.ACTION_DOWNLOAD_NOTIFY_TYPE";

	/**
	 * 获得文件的进度回调
	 * @return
	 */
	public static ProgressUpateListener getDownloadFileProgressUpdateListener(final DownloadEntity entity,
			final ProgressBar progressbar, final Context context,
			final Notification notify){
		return new ProgressUpateListener() {

			@Override
			public boolean onProgressUpdate(int percentage, long bytePerSecond) {
				boolean result = false;
				// The bar's tag must equal the entity URL, so a recycled list row showing another
				// item is not moved by this download.
				if(progressbar != null && entity.getUrl().equals(progressbar.getTag())){
					/**判断是否在当前的列表项进行下载*/
					result = true;

					progressbar.setProgress(percentage);
				}

				if(notify != null){
					result = true;
					
					int notifyId = getNotifyId(entity.getId());
					// Only entities whose id is not 0 get their notification refreshed; with id 0
					// the derived id equals the offset and the update is skipped.
					if(notifyId != NOTIFY_SOURCE_ID){

						//自定义的通知栏,仅仅更新进度
						RemoteViews contentView = notify.contentView;
						contentView.setTextViewText(R.id.rate, percentage + "%");
						contentView.setProgressBar(R.id.progress, 100, percentage, false);

						NotificationManager mNotifyMgr =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						// Re-posting under the same id replaces the previous notification instead
						// of adding a new one.
						mNotifyMgr.notify(notifyId, notify);
					}
				}

				// The percentage is stored on the entity even when neither a bar nor a
				// notification was updated, and the result is then false.
				entity.setPercentage(percentage);
				return result;
			}
		};
	}

	/**
	 * 获取文件下载完成监听器实现
	 */
	public static CompleteListener getDownloadFileCompleteListener(final Context context) {
		return new CompleteListener() {

			@Override
			public void onPostExecute(DownloadFileState state) {
				
				// State 2 takes the completed path; any other state only logs and shows the
				// state's message.
				if(state.state == 2){

					boolean isBroken = false;
					
					String extension = FileUtil.getExtensionName(state.savePath);

					//创建通知
					if(state.state == 2){

						Bitmap exNotifyLogo = null;
						Drawable temp = getFileLogo(context, extension, state.savePath);
						// Only a BitmapDrawable yields a bitmap; other drawables leave the logo
						// null.
						if(temp instanceof BitmapDrawable){
							BitmapDrawable bd = (BitmapDrawable) temp;
                            exNotifyLogo = bd.getBitmap();
						}

						NotificationManager notifyMgr =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						// The finish notification reuses the task's notification id, so it
						// replaces the progress notification for that download.
						notifyMgr.notify(getNotifyId(state.id), getFinishNotify(context, state.dataEntity, exNotifyLogo));
					}
					
					if(extension.equals("apk")){
						File fileItem = new File(state.savePath);
						if(fileItem.exists()){
							// An APK that fails the check is deleted and marked broken, which also
							// skips the install step below.
							if(ApplicationManageUtil.checkApk(context, state.savePath)){
								
							}else{
								isBroken = true;
								fileItem.delete();
								ToastUtil.ToastLengthShort(context, context.getString(R.string.msg_tip_apk_file_broken));
							}
						}
					}
					
					if(!isBroken){

						// The install preference defaults to true when it has never been set.
						boolean isDownloadedInstall = SharedPreferenceUtil.getBoolean(
								context, "app_market_config", "is_download_install", true);

						if( isDownloadedInstall ){

							LibCommonUtil.installApplicationByApkFile(context, state.savePath);
						}
					}

				}else{
					Log.d(DownloadTaskManager.class.getSimpleName(), state.message);
					ToastUtil.ToastLengthShort(context, state.message);
				}

				// This broadcast is sent after both successful and failed completions.
				Intent intent = new Intent();
				intent.setData(Uri.parse("package://com.xiaode.xiaode"));
				intent.setAction("com.appwoo.txtw_lib.ACTION_DOWNLOAD_START");
				intent.putExtra("BROADCAST_ACTION_FROM_FLAG", -2);
				context.sendBroadcast(intent);
			}
		};
	}


	/**
	 * 创建下载的Notification(自定义通知栏)
	 * @param context
	 * @param downloadEntity 下载实体对象
	 * @param rightView 图标
	 * @param pIntent 通知需要跳转Intent
	 * @return
	 */
	public static Notification createNotification(Context context, DownloadEntity downloadEntity,
			Bitmap rightView, PendingIntent pIntent){
		int icon = R.drawable.version_upgrade_download_anim3;
		long when = System.currentTimeMillis();
		String contentTitle = context.getString(R.string.str_notify_download_start);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(contentTitle)
				.setWhen(when);

		//使用下载自定义Notification布局
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_download);
		contentView.setTextViewText(R.id.fileName, downloadEntity.getDisplayName());
		mBuilder.setContent(contentView);

		// FLAG_NO_CREATE only returns an existing matching PendingIntent and may give null,
		// leaving the notification without a click action.
		if(pIntent == null){
			Intent intent = new Intent();
			pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		}
		mBuilder.setContentIntent(pIntent);
		Notification notification = mBuilder.build();
		return notification;
	}
	
	public static PendingIntent getPendingItent(Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_DOWNLOAD_NOTIFY_CLICK);
		intent.putExtra(ACTION_DOWNLOAD_NOTIFY_TYPE, 0);
		// Request code 0 with FLAG_UPDATE_CURRENT means every caller shares one PendingIntent
		// whose extras are replaced each time.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return pIntent;
	}
	/**
	 * 暂停所有的下载任务
	 * @param context
	 */
	public static void stopAllDownloadTask(Context context){
		NotificationManager notifyMgr =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance(context);
		List<DownloadEntity> downloadList = downloadTaskManager.getDownloadingTaskList(context);
		// Each running task is stopped by URL and its notification removed through the same id
		// mapping used when it was posted.
		for(DownloadEntity entity : downloadList){
			downloadTaskManager.stopDownload(entity.getUrl());
			notifyMgr.cancel(getNotifyId(entity.getId()));
		}
		// Also removes the summary notification of waiting tasks.
		notifyMgr.cancel(-100);
	}

	/***
	 * 取消通知
	 * @param dataId
	 */
	public static void cancelTaskNotify(Context context, int dataId){
		NotificationManager notifyMgr =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.cancel(getNotifyId(dataId));
	}

	public static void stopTaskNotify(Context context, int dataId){

		// The task notification is removed first, and the summary is then refreshed from the
		// manager's current counts.
		cancelTaskNotify(context, dataId);
		updatePendingTaskNotify(context);
	}

	public static void updatePendingTaskNotify(Context context){
		NotificationManager notifyMgr =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		int downloadingCount = DownloadTaskManager.getInstance(context).getDownloadingTaskList(context).size();
		int runningCount = DownloadTaskManager.getRunningCount();
		// Tasks in the downloading list that are not running count as waiting, so 5 listed and 2
		// running show "3" followed by the pause text.
		int pendingCount = downloadingCount - runningCount;

		int icon = R.drawable.version_upgrade_download_anim3;
		long when = System.currentTimeMillis();
		String msg = pendingCount + context.getString(R.string.str_notify_download_pause);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(msg)
				.setWhen(when);

		//使用下载自定义Notification布局
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_download_no_progress);
		contentView.setTextViewText(R.id.fileName, context.getString(R.string.str_notify_download_title));
		contentView.setTextViewText(R.id.rate, msg);

		mBuilder.setContent(contentView);

		Intent intent = new Intent();

		intent.setAction("com.melsarel.library.receiver.NotificationReceiver.PENDDING");
		intent.putExtra(ACTION_DOWNLOAD_NOTIFY_TYPE, 0);
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(pIntent);
		Notification notification = mBuilder.build();

		// Posted under the fixed id -100, so each call replaces the previous summary instead of
		// stacking.
		notifyMgr.notify(-100, notification);
	}

	/**
	 * 获取下载完成的通知
	 * @param context
	 * @param downloadEntity 下载实体对象
	 * @param rightView 图标
	 * @return
	 */
	public static Notification getFinishNotify(Context context, DownloadEntity downloadEntity, Bitmap rightView){
		int icon = R.drawable.version_upgrade_download_anim3;
		long when = System.currentTimeMillis();
		String contentTitle;
		// The completion text depends on whether the saved file name has an "apk" extension.
		if(isApk(downloadEntity.getSaveFileName())){
			contentTitle = context.getString(R.string.str_notify_download_complete);
		}else{
			contentTitle = context.getString(R.string.str_notify_download_complete_file);
		}

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(contentTitle)
				.setWhen(when);

		//使用下载自定义Notification布局
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_download_no_progress);
		contentView.setTextViewText(R.id.fileName, downloadEntity.getDisplayName());
		contentView.setTextViewText(R.id.rate, contentTitle);

		mBuilder.setContent(contentView);

		Intent intent = new Intent();
		intent.setAction("com.melsarel.library.receiver.NotificationReceiver.DOWNLOAD_COMPLETE");
		intent.putExtra("com.melsarel.library.receiver.NotificationReceiver.DOWNLOAD_TYPE", 1);
		// The saved file path is directory, separator and file name joined together.
		String path = downloadEntity.getSaveDirPath() + File.separator + downloadEntity.getSaveFileName();

		if(!StringUtil.isEmpty(path)){
			intent.putExtra("file_path", path);
		}
		String packageName = downloadEntity.getPackageName();
		if(!StringUtil.isEmpty(packageName)){
			intent.putExtra("package_name", packageName);
		}
		// The entity id is the request code, so each finished download keeps its own PendingIntent
		// and extras instead of overwriting another's.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, downloadEntity.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(pIntent);
		Notification notification = mBuilder.build();
		return notification;
	}
	
	public static Drawable getFileLogo(Context context, String extension, String fileUrl){

		Drawable result = null;

		// For an APK the icon is read from the archive itself; when that gives null, or for other
		// extensions, a resource chosen by extension is used.
		if(extension.equals("apk")){
			File fileItem = new File(fileUrl);

            result = ApplicationManageUtil.getUninstallApkIcon(context, fileItem.getAbsolutePath());
		}

		if( result == null ){

			int iconId = FileInfoUtil.getDrawableId(extension);

			result = ResourcesCompat.getDrawable(context.getResources(), iconId, null);
		}

		return result;
	}
	
	/**
	 * 获取带进度显示监听器
	 * @param entity
	 * @param progressBar
	 * @param context
	 * @param rightView 图标
	 * @param pIntent 通知需要跳转Intent
	 * @return
	 */
	public static ProgressUpateListener getSimpleProgressListener(DownloadEntity entity, PercentageProgressBar progressBar, Context context, Bitmap rightView, PendingIntent pIntent){
		// The notification is built once here and reused for every progress update of this
		// download.
		Notification notify = DownloadUtil.createNotification(context, entity, rightView, pIntent);
		return DownloadUtil.getDownloadFileProgressUpdateListener(entity, progressBar, context, notify);
	}
	
	/**
	 * 获取带进度显示监听器
	 * @param entity
	 * @param progressBar
	 * @param context
	 * @param rightView 图标
	 * @param pIntent 通知需要跳转Intent
	 * @return
	 */
	public static ProgressUpateListener getSimpleProgressListener(DownloadEntity entity, ProgressBar progressBar, Context context, Bitmap rightView, PendingIntent pIntent){
		// Same as the overload above, for a plain ProgressBar.
		Notification notify = DownloadUtil.createNotification(context, entity, rightView, pIntent);
		return DownloadUtil.getDownloadFileProgressUpdateListener(entity, progressBar, context, notify);
	}
	
	/**
	 * 判断是否是APK
	 * @param fileName
	 * @return
	 */
	public static boolean isApk(String fileName){
		String extensionName = FileUtil.getExtensionName(fileName);
		// The comparison is case-sensitive, so only a lowercase "apk" extension counts.
		return extensionName.equals("apk");
	}
	
	/**
	 * 获取通知id
	 * @param downloadFileID 文件ID
	 * @return
	 */
	public static int getNotifyId(int downloadFileID){
		// For example, entity id 5 gives notification id 10005.
		return downloadFileID + NOTIFY_SOURCE_ID;
	}
}
