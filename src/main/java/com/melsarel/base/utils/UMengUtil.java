/*
 * Wraps the Umeng analytics, feedback and update SDKs behind static calls that take a Context.
 * loadUmeng sets up analytics reporting, reply notifications and an update check, while
 * loadSimpleUmeng only sets the report policy. onResume and onPause forward lifecycle events for
 * session statistics, and onError and onEvent forward error and custom-event reporting.
 */
package com.melsarel.base.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UMengUtil {
	
	private static final boolean isDevelopmentMode = false;
	
	public static void loadUmeng(Context myActivity) {
		MobclickAgent.updateOnlineConfig(myActivity); // 在线参数设置
		MobclickAgent.setDebugMode(true); //开启集成测试模式
		com.umeng.common.Log.LOG = true; //开启Log输出
		
		MobclickAgent.setSessionContinueMillis(1000L); //设置Session统计间隔
		MobclickAgent.setDefaultReportPolicy(myActivity, 1); //设置发送策略
		MobclickAgent.setAutoLocation(false); //关闭自动定位
		
		// 加入回复 通知
		UMFeedbackService.enableNewReplyNotification(myActivity, NotificationType.AlertDialog); 
        
		UmengUpdateAgent.setUpdateOnlyWifi(false); //更新设置：是否要将更新限制在wifi下进行
		// The interval argument works out to 1000 × 60 × 60 × 24 = 86,400,000 ms, one day.
		UmengUpdateAgent.update(myActivity, 1000L * 60 * 60 * 24);
		UmengUpdateAgent.setUpdateAutoPopup(false); //设置为非自动弹窗，由回调处理升级信息
		
		// Auto popup is turned off, so the update dialog appears only when this listener gets
		// status 0. Every other status is ignored.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(myActivity, updateInfo);
				break;
			default:
				break;
			}
		}
		});
        
	}
	
	public static void onResume(Context myActivity) {
		MobclickAgent.onResume(myActivity);
	}
	
	public static void onPause(Context myActivity) {
		MobclickAgent.onPause(myActivity);
	}
	
	public static void onError(Context context) {
		MobclickAgent.onError(context);
	} 

	public static void loadSimpleUmeng(Context context) {
		MobclickAgent.setDefaultReportPolicy(context, 1); //设置发送策略
	}
	
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId); //事件统计
	}
	
}
