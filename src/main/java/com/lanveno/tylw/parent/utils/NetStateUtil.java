package com.lanveno.tylw.parent.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveno.tylw.parent.receiver.ConnectivityChangeReceiver;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;

/**
 * 网络状态变化工具类
 */
public class NetStateUtil {
	
	private static final String TAG = NetStateUtil.class.getSimpleName();
	// 网络断开标识
	private boolean disableNetwork;
	// 网络开启标识
	public static boolean openNetworkSelf;
	// 获取网络开启之前状态
	public static boolean operateBeforeStatus = true;

	private static NetStateUtil mNetStateStrategy = new NetStateUtil();
	public static long lastOpenNetTime;
	
	private Context mContext;
	private static final int CHECK_NETWORK_STATUS = 1;
	
	public static boolean executeSynch;
	public static boolean executeAdvanced;
	public static boolean reportDeviceStatus;
	public static boolean executeUploadInstalledSoftware;
	
	public static boolean executeRequestLocation;
	public static boolean executeUploadLocation;
	
	private static Handler handler;
	
	ConnectivityChangeReceiver.OnConnectivityChangeListener onConnectivityChangeListener = new ConnectivityChangeReceiver.OnConnectivityChangeListener() {
		
		@Override
		public boolean onConnectivityChanged(Context context, Intent intent) {
			try {
				if(disableNetwork) {
					disconnectNetwork(context);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};
		
	private NetStateUtil (){
	}

	public static NetStateUtil getInstance() {
		return mNetStateStrategy;
	}
	
	/**
	 * 断网方法
	 * */
	public void disconnectNetwork(Context context) {
		// 判断服务是否在使用网络
		if (!userNetworkWithSelf(context) && disableNetwork) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "断网标识  disableNetwork " + disableNetwork, true);
			 disableNetwork(context);
		} else if (!operateBeforeStatus && openNetworkSelf && !userNetworkWithSelf(context)) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "断网标识  openNetworkSelf operateBeforeStatus " + operateBeforeStatus + openNetworkSelf, true);
			openNetworkSelf = false;
			 disableNetwork(context);
		}
	}
	
	/**
	 * 检查网络是否要断开
	 * @param context
	 */
	private void checkCloseNetwork(Context context) {
		long curTime = System.currentTimeMillis();
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "接收到一分钟检查是否需要关闭网络的命令", true);
		if (curTime - lastOpenNetTime > 58 * 1000) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "接收到一分钟检查是否需要关闭网络的命令:时间到达一分钟", true);
			if (!NetWorkUtil.isNetworkAvailable(context)) {//没有开启网络，停止命令
				executeSynch = false;
				executeAdvanced = false;
				reportDeviceStatus = false;
				executeUploadInstalledSoftware = false;
				disconnectNetwork(context);
			} else {
				disconnectNetwork(context);
			}
		}
	}
	
	/**
	 * 开启网络的方法调用
	 * */
	public void connectNetwork(Context context) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "connectNetwork()连接网络" + context, true);
		mContext = context;
		 openNetworkSelf = true;
		 operateBeforeStatus = NetWorkUtil.isNetworkAvailable(context);

		 if(!operateBeforeStatus) {
		 NetWorkUtil.setMobileNetworkState(context, true);
		 NetWorkUtil.setWifiNetState(context, true);

		 }
		 
		lastOpenNetTime = System.currentTimeMillis();
		
		if(handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == CHECK_NETWORK_STATUS) {
						checkCloseNetwork(mContext);
					}
				}
			};
		}
		handler.sendEmptyMessageDelayed(CHECK_NETWORK_STATUS, 60 * 1000);
		
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "发送一分钟关闭网络的命令", true);			
	}

	/**
	 * 获取网络使用状态
	 */
	public boolean userNetworkWithSelf(Context context) {
		boolean status = false;
		// 判断服务是否在使用网络
		if (executeRequestLocation) {
			status = true;
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未断开网络原因：正在执行请求定位", true);
		}
		if (executeUploadLocation) {
			status = true;
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未断开网络原因：正在执行上传定位", true);
		}
		if (executeUploadInstalledSoftware) {
			status = true;
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未断开网络原因：正在执行上传软件", true);
		}
		if (executeSynch) {
			status = true;
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未断开网络原因：正在执行同步", true);
		}

		 if (executeAdvanced) {
		 status = true;
		 FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未断开网络原因：正在执行升级等高级任务", true);
		 }
		 if(reportDeviceStatus) {
			 status = true;
			 FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "未断开网络原因：正在上报手机状态", true);
		 }
		return status;
	}
	
	private void disableNetwork(Context context) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "disableNetwork()切断网络" + context, true);
		
		NetWorkUtil.setMobileNetworkState(context, false);
		NetWorkUtil.setWifiNetState(context, false);
	}
}
