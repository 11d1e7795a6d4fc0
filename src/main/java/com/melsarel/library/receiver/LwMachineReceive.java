/*
 * Handles the completion broadcasts for package installs and uninstalls, plus two status replies.
 * onReceive picks a branch by intent action. An install completion either retries the install from
 * the APK path or reports success, then drops the package from the silent-install record. An
 * uninstall completion reports through a toast and SilentUnInstallListener. The two status replies
 * are only printed. onReceive matches just four of the many public action strings.
 */
package com.melsarel.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;
import com.melsarel.library.data.listener.SilentUnInstallListener;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibDownloadUtil;

/**
 * 类描述:辅助宝广播接收类
 * 
 */
public class LwMachineReceive extends BroadcastReceiver {
	/*************************** 恢复出厂设置 **************************************/
	public static final String masterClearAction = "com.melsarel.library.receiver.master_clear";
	
	/*************************** 下载完成安装 **************************************/
	//lw 安装app完成广播
	public static final String installAppCompleteAction = "com.melsarel.library.receiver.packageInstalled.complete";	
	//lw 卸载app完成广播
	public static final String deleteAppCompleteAction = "com.melsarel.library.receiver.packageDelete.complete";
	
	/*************************** 控制辅助宝电源挂机关机 **************************************/
	//控制辅助宝电源 1挂机 2关机
	public static final String lockAction = "com.melsarel.library.receiver.lock";
	//控制辅助宝电源 1开机
	public static final String unLockAction = "com.melsarel.library.receiver.unlock";
	//获取挂机状态 返回值 0关机 1开机
	public static final String lockResultAction = "com.melsarel.library.receiver.lock.result";
 
	/*************************** 控制辅助宝程序后台进入 **************************************/
	
	//控制辅助宝程序后台进入 1禁止 2允许
	public static final String DisableHomeKeyAction = "com.melsarel.library.receiver.disable_homekey_action";
	public static final String EnableHomeKeyAction = "com.melsarel.library.receiver.enable_homekey_action";
	//获取状态 返回值 0允许 1禁止
	public static final String lwModeResultAction = "com.melsarel.library.receiver.lw_mode_result";
	
	/*************************** 控制辅助宝通知状态栏 **************************************/
	
	//控制辅助宝通知状态栏进入 1禁止 2允许
	public static final String DisableStatusBarAction = "com.melsarel.library.receiver.disable_statusbar_action";
	public static final String EnableStatusBarAction = "com.melsarel.library.receiver.enable_statusbar_action";

	/*************************** 控制辅助宝USB连接 **************************************/
	
	//控制辅助宝USB连接 1开 2关
	public static final String usbSwitchAction = "com.melsarel.library.receiver.usb";
	
	//通知栏广播
	public static final String NotificationBarRemindAction = "com.melsarel.library.receiver.notification_bar_remind_action";
	
	/*************************** 定制版特殊广播 **************************************/
	//定制版特殊广播  设置屏蔽应用
	public static final String lwEnableModeAction = "com.melsarel.library.receiver.lw_enable_mode";
	public static final String lwDisableModeAction = "com.melsarel.library.receiver.lw_disable_mode";
	
	//定制版特殊广播  关机
	public static final String powerOffAction = "com.melsarel.library.receiver.poweroff";
	
	//定制版特殊广播  重启
	public static final String restartAction = "com.melsarel.library.receiver.restart";
	
	/** 
	*强行停止应用
	*/
	public static final String forceStopAppAction = "com.melsarel.library.receiver.forceStopApp";
	
	
	// 安装app广播
	public static final String installAppAction ="com.melsarel.library.receiver.packageInstalled";	
	
	
	/*
	 * 卸载app广播
	 */
	public static final String deleteAppAction = "com.melsarel.library.receiver.packageDelete";
	
	// 设置默认短信应用广播
	public static final String setDefaultSmsAction = "com.melsarel.library.receiver.setDefaultSms";
	public static final String setDefaultSmsResultAction = "com.melsarel.library.receiver.setDefaultSmsResult";
	
	public static final String componentAction = "com.melsarel.library.receiver.component";
	public static final String componentResultAction = "com.melsarel.library.receiver.component_result";
	
	/*
	 * 结束通话的广播
	 */
	public static final String EndCallAction = "com.melsarel.library.receiver.end_call_action";
	
	public static final String AIRPLANE = "com.melsarel.library.receiver.airplane_action";
	
	/**
	 * Default for a status reply that lacks its extra, so a missing value reads as 0.
	 */
	private static final int Fail = 0;
	@Override
	public void onReceive(Context context, Intent intent) {

		// Actions are compared with equals in order; an action matching none of the four branches
		// is ignored.
		if (intent.getAction().equals(installAppCompleteAction)) {
			try {
				// The packageName extra decides the path. An empty name hands the APK path to
				// installPackageByApkFile. A non-empty one shows the success toast and sends the
				// install-completed broadcast.
				String packageName = intent.getStringExtra("packageName"); // 返回字符串成功 结束 失败返回为 null
				String apkFilePath = intent.getStringExtra("apkFilePath"); // 返回字符串成功 结束 失败返回为 null
				if(StringUtil.isEmpty(packageName)){
					LibCommonUtil.installPackageByApkFile(context,apkFilePath);
				}else{
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_install_sucess));
					StartActivityUtil.sendBroadcast(context, "com.melsarel.install.completed");
				}
				
				// 从静默安装记录中移除
				if(StringUtil.isEmpty(packageName) && !StringUtil.isEmpty(apkFilePath)) {// 包名为空时从apk文件解析包名
					packageName = ApplicationVersionUtils.getPackageNameOfApkFile(context, apkFilePath);
				}
				
				LibDownloadUtil.removeAppInSilentInstall(context, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (intent.getAction().equals(deleteAppCompleteAction)) {
			String packageName = intent.getStringExtra("packageName");//返回字符串成功 结束 失败返回为 null
			int returnCode = -1;//返回状态失败
			try{
				// returnCode may arrive as an int extra or as a string. The int read gives -1 when
				// the extra is absent or has another type, and a non-empty string form then
				// overrides it. Example: a string extra "1" leaves the int read at -1, then parses
				// to 1, which counts as success.
				returnCode = intent.getIntExtra("returnCode",-1); // 返回值 1 成功 其余为失败
				String codeString = intent.getStringExtra("returnCode");
				if(!StringUtil.isEmpty(codeString)){
					returnCode = Integer.parseInt(codeString);
				}
			} catch (Exception e) {
				// A NumberFormatException means the string form is not a number, so it is not
				// parsed again and returnCode keeps the getIntExtra value. For any other exception
				// the string is parsed once more.
				e.printStackTrace();
				String endCodeString = intent.getStringExtra("returnCode");
				if(!StringUtil.isEmpty(endCodeString) && !(e instanceof NumberFormatException)){
					returnCode = Integer.parseInt(endCodeString);
				}
			}
			
			// With no package name only the LibCommonUtil call runs; neither a toast nor
			// SilentUnInstallListener hears about it.
			if(StringUtil.isEmpty(packageName)){
				LibCommonUtil.unInstallPackageByApkFile(context,packageName);
			}else{
				// Only a code of exactly 1 counts as success. The default -1 and every other value
				// show the failure toast, and the raw code goes to the listener either way.
				if(returnCode == 1){
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_unInstall_sucess));
				}else{
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_unInstall_fail));
				}
				SilentUnInstallListener.onChanged(returnCode,packageName);
			}
			System.out.println(" packageName---" +packageName +" returnCode---"+returnCode);
		}else if (intent.getAction().equals(lockResultAction)) {
			// A missing GetLwMode extra, like a missing GetBackAndHomeKey below, prints Fail.
			int lwModeCurrentValue = intent.getIntExtra("GetLwMode",Fail);
			System.out.println(" lwModeCurrentValue---" +lwModeCurrentValue);
		}else if (intent.getAction().equals(lwModeResultAction)) {
			int homekeyCurrentValue = intent.getIntExtra("GetBackAndHomeKey",Fail);
			System.out.println(" homekeyCurrentValue---" +homekeyCurrentValue);
		}
	}

}
