/*
 * Static helpers that route the demo's calls to the MiddlewareHelper singleton and format list
 * text. init passes the context and callback to MiddlewareHelper.init, and every other device call
 * goes through MiddlewareHelper.getSingleton(). Module rows use the form "name=STATE", where STATE
 * is ON, OFF or ERROR: getFuncWithStateName builds that text and splitName strips the suffix
 * again. actionOthers maps list positions 29–40 to one-shot operations such as installing,
 * stopping or enabling the demo package, power control, storage format, factory reset and
 * status-bar notifications. Most of these show a toast only when the helper reports success.
 */
package com.melsarel.middleware.demo;

import android.app.StatusBarNotificationEntity;
import android.app.StatusBarNotifyList;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.melsarel.middleware.MiddlewareHelper;
import com.melsarel.middleware.R;

import java.util.List;

public class DemoUtil {
	
	private static final String DEMO_PKG_NAME = "com.two359media.animationsample";
	private static final String DEMO_APK_PATH = "/demo.apk";
	private static final String SPLIT_CHAR = "=";
	
	public static void init(Context context,MiddlewareHelper.IBindCallback callback) {
		// 初始化方式,参数context、callback
		MiddlewareHelper.init(context, callback);
	}
	
	public static void unbind() {
		MiddlewareHelper.getSingleton().unBind();
	}
	
	/**
	 * 开关模块
	 * @param moduleId 模块ID
	 * @return 关闭返回0，开启返回1，失败返回-1
	 */
	public static int switchModuleState(int moduleId) {
		return MiddlewareHelper.getSingleton().switchModuleState(moduleId);
	}
	/**
	 * 设置模块状态
	 * @param moduleId
	 * @param state
	 */
	public static boolean setModuleState(int moduleId ,int state) {
		return MiddlewareHelper.getSingleton().setModuleState(moduleId,state,null);
	}
	/**
	 * 获得模块状态
	 * @param moduleId
	 */
	public static int getModuleState(int moduleId) {
		return MiddlewareHelper.getSingleton().getModuleState(moduleId,null);
	}
	/**
	 * 其他操作
	 * @param context 
	 * @param actionId 当前的编号
	 */
	public static void actionOthers(Context context , int actionId) {
		MiddlewareHelper helper = MiddlewareHelper.getSingleton();
		// The path is built for every id, though only case 29 uses it.
		String demoApkPath = Environment.getExternalStorageDirectory().getPath()+DEMO_APK_PATH;
		switch (actionId) {
		// For the operations that return a boolean, a false result shows no tip, so a failure
		// stays silent.
		case 29://静默安装APK
			if( helper.silentInstallPackage( demoApkPath ) ){
				showTip(context , "Install-"+demoApkPath);
			}
			break;
		case 30://静默卸载APK
			if( helper.silentUninstallPackage( DEMO_PKG_NAME ) ){
				showTip(context , "Uninstall-"+DEMO_PKG_NAME);
			}
			break;
		case 31://静默停止APK
			if( helper.forceStopPackage( DEMO_PKG_NAME ) ){
				showTip(context , "Stop App-"+DEMO_PKG_NAME);
			}
			break;
		case 32://静默禁用APK
			if( helper.setApplicationEnabled(DEMO_PKG_NAME, null, false)){
				showTip(context , "Disable App-"+DEMO_PKG_NAME);
			}
			break;
		case 33://静默启用APK
			if( helper.setApplicationEnabled(DEMO_PKG_NAME, null, true)){
				showTip(context , "Enable App-"+DEMO_PKG_NAME);
			}
			break;
		case 34://关闭设备
			// Power-off and reboot ignore the helper's result and show no tip.
			helper.powerOff();
			break;
		case 35://重启设备
			helper.reboot();
			break;
		case 36://获取顶部的Activity
			ComponentName cName = helper.getTopActivity();
			// The tip reads class name, then "@", then package name.
			showTip(context , cName.getClassName()+"@"+cName.getPackageName());
			break;
		case 37://格式化存储
			if( helper.formatStorage() ){
				showTip(context , "Start Format Storage");
			}
			break;
		case 38://恢复出厂设置
			// Only a module 27 state of 0 blocks the reset; 1 or -1 lets it proceed.
			if( helper.getModuleState(27, null) == 0 ){
				showTip(context , "Reset Factory Not Allowed");
				return;
			}
			if( helper.resetFactory() ){
				showTip(context , "Start ResetFactory");
			}
			break;
		case 39://状态栏通知
			StatusBarNotifyList statusBarNotifyList = helper.getStatusBarNotificationList();
			List<StatusBarNotificationEntity> list = statusBarNotifyList.getList();
			
			// Each entry adds "id@package,", so an empty list shows only the prefix.
			String ids = "Notify Ids-";
			
			int count = list.size();
			for (int i = 0; i < count; i++) {
				StatusBarNotificationEntity theOne = list.get(i);
				ids += theOne.getId()+"@"+theOne.getPackageName()+",";
			}
			showTip(context ,  ids );
			
			break;
		case 40://状态栏通知-清除一个
			if( clearOneNotify() ){
				showTip(context , "Clear One Notify");
			}
			break;

		// Ids outside 29–40 are ignored.
		default:
			break;
		}
	}
	/**
	 * 清除系统密码锁屏密码
	 */
	public static void clearSysLockPwd() {
		MiddlewareHelper.getSingleton().clearSysLockPwd();
	}
	/**
	 * 重启
	 */
	public static boolean reboot() {
		return MiddlewareHelper.getSingleton().reboot();
	}
	/**
	 * 清除一个通知
	 */
	public static boolean clearOneNotify() {
		MiddlewareHelper helper = MiddlewareHelper.getSingleton();
		StatusBarNotifyList statusBarNotifyList = helper.getStatusBarNotificationList();
		// Takes the first entry of the notification list; an empty list returns false.
		List<StatusBarNotificationEntity> list = statusBarNotifyList.getList();
		if( list.isEmpty() ){
			return false;
		}
		StatusBarNotificationEntity theOne = list.get(0);
		return helper.clearOneNotify(theOne.getId(), theOne.getPackageName(), theOne.getPackageName());
	}
	
	public static String[] getFuncName(Context context) {
		return context.getResources().getStringArray(R.array.arr_func);
	}
	
	public static String getFuncWithStateName(int moduleId , String moduleName) {
		// Here -1 means "no target given", so the current state is queried from the helper.
		return getFuncWithStateName(moduleId, moduleName, -1);
	}
	public static String getFuncWithStateName(int moduleId , String moduleName , int targetState) {
		String s = splitName(moduleName);
		int state;
		// With targetState 1 and name "X=OFF", splitName gives "X" and the result is "X=ON"; a
		// queried state of -1, or any value other than 0 or 1, yields "X=ERROR".
		if( targetState == -1 ){
			state = getModuleState(moduleId);
		}else{
			state = targetState;
		}
		
		switch ( state ) {
		case 0:
			s += SPLIT_CHAR + "OFF";
			break;
		case 1:
			s += SPLIT_CHAR + "ON";
			break;

		default:
			s += SPLIT_CHAR + "ERROR";
			break;
		}
		
		
		return s;
	}
	
	public static String splitName(String name){
		String tmp = name;
		// Only the text before the first "=" is kept, and a name without "=" is returned
		// unchanged.
		if( tmp.contains(SPLIT_CHAR) ){
			tmp = tmp.split(SPLIT_CHAR)[0];
		}
		return tmp;
	}
	public static void showTip(Context context , String msg) {
		// The message is logged under the "MiddlewareLog" tag and also shown as a short toast.
		Log.i("MiddlewareLog" , msg);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
