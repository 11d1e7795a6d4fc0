/*
 * Shows the status-bar notifications for an upgrade download. A progress notification uses a
 * custom RemoteViews layout, a verification notice has its own id, and a shared "finish" id
 * carries the success, failure and installing states. The constructor picks icons by package name
 * and builds the progress notification at 0%, but only notifyWhenDownloading actually posts it.
 * Each later stage cancels the ids of the stages before it, so normally only the current stage
 * stays visible.
 */
package com.melsarel.library.version.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melsarel.base.utils.OpenFilesUtil;
import com.melsarel.library.R;

import java.io.File;

/**
 * 状态栏通知
 *
 */
public class UpgradeNotifycation {
	
	/**
	 * Three fixed ids. Posting again under the same id replaces that notification instead of
	 * adding a new one.
	 */
	private static final int ID_UPDATE_NOTIFICATION = 10025;
	private static final int ID_FINISH_NOTIFICATION = 10026;
	private static final int ID_VERIFY_NOTIFICATION = 10027;
	
    private Context mContext = null;

    private Notification mDownNotification = null;
    private PendingIntent mPendingIntent = null;
    private RemoteViews mContentView = null;
    private NotificationManager mNotifyManager = null;
    
    /**
     * Small icon for the stage notifications built by getNotification.
     */
    private int notifyImage;
    /**
     * Despite its name, this holds a drawable resource shown in the progress layout's ImageView,
     * not a notification id.
     */
    private int statusbarNotificationId;

    /**
     * 
     * @param ctx
     * @param tickerText
     * @param title
     */
    public UpgradeNotifycation(Context ctx, String tickerText, String title) {
        mContext = ctx;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        
        notifyImage = R.drawable.tip_logo_small48_parent;
        statusbarNotificationId = R.drawable.default_logo_parent;
        
        // Only this exact package name switches both icons to the child variants; every other
        // package keeps the parent drawables.
        if(mContext.getPackageName().equals("com.appwoo.txtw.activity")){//儿童端
        	notifyImage = R.drawable.tip_logo_small48_child;
        	statusbarNotificationId = R.drawable.default_logo_child;
        }
        
        // Builds the progress notification at 0% without posting it.
        statusbarNotification(tickerText, title, 0);
    }
    
    /**
     * 创建状态栏消息页面
     * @param tickerText
     * @param title
     * @param percent
     */
    private void statusbarNotification(String tickerText, String title, int percent) {
        mPendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);

        mDownNotification = new Notification(R.drawable.version_upgrade_animation_list, tickerText, System.currentTimeMillis());//第一个参数为通知图标
        mContentView  = new RemoteViews(mContext.getPackageName(), R.layout.version_upgrade_statusbar_notification);
        mContentView.setTextViewText(R.id.tv_notification_title, title);
        // The label is the number followed by a percent sign, for example 42 gives "42%".
        mContentView.setTextViewText(R.id.tv_notification_percent, new StringBuilder(String.valueOf(percent)).append("%").toString());
        // Max is fixed at 100, so callers are expected to pass percent in the range 0 to 100.
        mContentView.setProgressBar(R.id.pb_notification, 100, percent, false); //设置进度百分比，100为最大进度值
        mContentView.setImageViewResource(R.id.iv_notification, statusbarNotificationId);//设置通知图标
    }

    /**
     * 下载进度通知
     * 
     * @param percent
     */
    public void notifyWhenDownloading(int percent) {
        // Reuses the same RemoteViews and Notification objects. Each call re-posts under
        // ID_UPDATE_NOTIFICATION and updates the one progress entry in place.
        mContentView.setTextViewText(R.id.tv_notification_percent, new StringBuilder(String.valueOf(percent)).append("%").toString());
        mContentView.setProgressBar(R.id.pb_notification, 100, percent, false);
        mDownNotification.contentView = mContentView;
        mDownNotification.contentIntent = mPendingIntent;
        mNotifyManager.notify(ID_UPDATE_NOTIFICATION, mDownNotification);
    }

    /**
    * 下载完成时的请求
     * @param filePath
     */
    public void notifyWhenDownloaded(boolean flag, String filePath) {
    	// Removes the progress and verification notices before posting the result under the finish
    	// id.
    	mNotifyManager.cancel(ID_UPDATE_NOTIFICATION);
    	mNotifyManager.cancel(ID_VERIFY_NOTIFICATION);
    	if (flag) {
            String notificationContent = mContext.getString(R.string.str_download_success);
            // On success, tapping opens the APK intent built from filePath, so filePath must not
            // be null here: new File(null) throws NullPointerException.
            Notification notifycation = getNotification(notifyImage, notificationContent, notificationContent, 
            		notificationContent, OpenFilesUtil.getApkFileIntent(new File(filePath)));
            mNotifyManager.notify(ID_FINISH_NOTIFICATION, notifycation);
        } else {
            String notificationContent = mContext.getString(R.string.str_download_error);
            
            Notification notifycation = getNotification(notifyImage, notificationContent, notificationContent, 
            		null == filePath ? notificationContent : filePath, new Intent());
            mNotifyManager.notify(ID_FINISH_NOTIFICATION, notifycation);
    	}
    }
    /**
     * 安装状态栏通知
     */
    public void notifyInstalling() {
    	// Reuses the finish id, so the installing notice replaces any earlier success or failure
    	// notice.
    	mNotifyManager.cancel(ID_UPDATE_NOTIFICATION);
    	mNotifyManager.cancel(ID_VERIFY_NOTIFICATION);
    	String notificationContent = mContext.getString(R.string.str_install_apk_ing);
        Notification notifycation = getNotification(notifyImage, notificationContent, notificationContent, notificationContent, new Intent());
        mNotifyManager.notify(ID_FINISH_NOTIFICATION, notifycation);
    }

    /**
     * 文件校验状态栏通知
     * 
     */
    public void notifyVerifyDownloadFile() {
    	// Clears only the progress notice. The verification notice stays until
    	// notifyWhenDownloaded or notifyInstalling cancels ID_VERIFY_NOTIFICATION.
    	mNotifyManager.cancel(ID_UPDATE_NOTIFICATION);
    	String tickerText = mContext.getString(R.string.str_download_success);
    	String notificationContent = mContext.getString(R.string.str_file_md5_validing);
        Notification notifycation = getNotification(notifyImage, tickerText, tickerText, notificationContent, new Intent());
        mNotifyManager.notify(ID_VERIFY_NOTIFICATION, notifycation);
    }
    
    private Notification getNotification(int icon, String tickerText, 
    		String title, String desc, Intent intent) {
    	Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		// Assignment rather than OR, so auto-cancel is the only flag set and the notification
		// disappears when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        notification.setLatestEventInfo(mContext, title, desc, contentIntent);
        // Only the default sound is enabled, not default vibration or lights.
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;	
    }
    
}
