/*
 * Reports the phone's mode, screen and network state to the server in the background, keeping one
 * pending DeviceStatusEntity in static fields. addReportStatusTask stores the entity, resets the
 * failure count, registers a connectivity listener and makes a first attempt.
 * reportDeviceStatusAsync runs the factory call off the main thread and, on failure, posts a
 * delayed message whose handler calls startReportStatus again. The connectivity listener also
 * reports whenever the network comes back while the stored entity is not yet uploaded. All state
 * is static, so a new task replaces the entity that later handler and listener retries send.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanveno.tylw.parent.entity.DeviceStatusEntity;
import com.lanveno.tylw.parent.factory.DeviceStatusFactory;
import com.lanveno.tylw.parent.receiver.ConnectivityChangeReceiver;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.Map;

public class DeviceStatusControl {
	
	private static final String TAG = DeviceStatusControl.class.getSimpleName();
	
	/**
	 * Network and screen values both use 0 and 1, so a bare value does not say which field it came
	 * from; getDeviceStatus relies on a fixed field order instead.
	 */
	public static final int DEVICE_STATUS_NETWORK_ON = 0;//开网络中
	public static final int DEVICE_STATUS_NETWORK_OFF = 1;//关网络中
	public static final int DEVICE_STATUS_SCREEN_ON = 0;//解锁 
	public static final int DEVICE_STATUS_SCREEN_OFF = 1;//锁屏
	
	public static final int DEVICE_STATUS_MODE_CHILD = 0;//小孩操作
	public static final int DEVICE_STATUS_MODE_PARENT = 1;//家长操作
	
	public static final int REPORT_NEED = 1;				//需要上报
	public static final int REPORT_ING = 2;					//上报中
	public static final int REPORT_END = 3;					//上报结束
	/**
	 * 1000 * 60 = 60000 milliseconds, used as the delay of the handler retry message.
	 */
	public static final int REPORT_INTERVAL = 1000*60;		//重试间隔 60s
	public static final int REPORT_FAIL_TIMES = 3;			//失败最多重试次数
	
	/**
	 * Counts failed attempts for the current entity; only addReportStatusTask resets it to 0, and
	 * the post step of each failed report adds one.
	 */
	public static int report_fail_time = 0;
	public static int reportBootCompleted;	//手机重启上报标识
	public static int reportShutdown;			    //手机关机上报标识
	
	private static final int REPORT_DEVICE_STATUS = 1;
	/**
	 * Kept in static fields because the handler and connectivity retries receive only a Context
	 * and must reuse the last flag and type.
	 */
	public static boolean manuallyUnlock;
	public static int mType;
	private static DeviceStatusFactory mDeviceStatusFactory = new DeviceStatusFactory();
	
	/**
	 * The single pending entity; each addReportStatusTask call overwrites it.
	 */
	private static DeviceStatusEntity deviceStatusEntity;
	public interface ReportDeviceStatusComplete{
		public void onComplete();
	}

	/**
	 * Reports only when the network is up, an entity is stored and it is not marked uploaded; this
	 * path does not check report_fail_time, so it can report again after the timer retries have
	 * stopped.
	 */
	public static ConnectivityChangeReceiver.OnConnectivityChangeListener networkListener = new ConnectivityChangeReceiver.OnConnectivityChangeListener(){

		@Override
		public boolean onConnectivityChanged(
				Context context, Intent intent) {
			if (NetWorkUtil.isNetworkAvailable(context) && deviceStatusEntity != null && !deviceStatusEntity.isUploadComplete()) {
				DeviceStatusControl.reportDeviceStatusAsync(context,
						deviceStatusEntity, manuallyUnlock, mType);
			}
			return false;
		}
		
	};
	
	
	/**
	 * 增加上报状态任务 
	 * 有网络时立即上报，失败后每60秒重试，最多失败三次，结果记录到SD卡日志
	 */
	public static void addReportStatusTask(Context ctx,DeviceStatusEntity status,int type,String where){
		// The entity and counter must be set before startReportStatus reads them.
		deviceStatusEntity = status;
		report_fail_time = 0;
		ConnectivityChangeReceiver.addConnectivityChangeListener(networkListener);
		mType = type;
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "来自于"+where+",添加需要上传的手机状态:"+getStatusChinese(deviceStatusEntity),true);
		// Passing false resets manuallyUnlock, which later handler retries reuse.
		startReportStatus(ctx, false, type);
	}
	
	/**
	 * Builds the log text; any value other than the child, screen-off or network-off constant
	 * falls into the other branch, so an unexpected mode is logged as parent mode.
	 */
	private static String getStatusChinese(DeviceStatusEntity deviceStatusEntity){
		if(deviceStatusEntity == null){
			return "entity == null";
		}else{
			StringBuilder build = new StringBuilder();
			if(deviceStatusEntity.getMode() == DeviceStatusControl.DEVICE_STATUS_MODE_CHILD){
				build.append("小孩模式;");
			}else{
				build.append("家长模式;");
			}
			if(deviceStatusEntity.getScreen() == DeviceStatusControl.DEVICE_STATUS_SCREEN_OFF){
				build.append("锁屏状态;");
			}else{
				build.append("解屏状态;");
			}
			if(deviceStatusEntity.getNet() == DeviceStatusControl.DEVICE_STATUS_NETWORK_OFF){
				build.append("断网状态");
			}else{
				build.append("开网状态");
			}
			return build.toString();
		}
	}

	/**
	 * The no-argument constructor binds this handler to the Looper of the thread that first loads
	 * the class; the retry message carries the Context in msg.obj.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == REPORT_DEVICE_STATUS){
				startReportStatus((Context)(msg.obj), manuallyUnlock, mType);
			}
		};
	};
	
	/**
	 * Does nothing without network or once the entity is marked uploaded; a null entity is only
	 * logged.
	 */
	private static void startReportStatus(Context ctx,boolean mannuUnlock,int type){
		manuallyUnlock = mannuUnlock;
		if(deviceStatusEntity != null){
			if(NetWorkUtil.isNetworkAvailable(ctx) && !deviceStatusEntity.isUploadComplete()){
				DeviceStatusControl.reportDeviceStatusAsync(ctx, deviceStatusEntity,mannuUnlock,type);
			}
		}else{
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "无效信息："+getStatusChinese(deviceStatusEntity), true);
		}
	}
	
	/**
	 * 获取设备状态
	 */
	public static String getDeviceStatus(DeviceStatusEntity deviceStatusEntity) {
		String status = "";
        if (deviceStatusEntity == null) {
            return status;
        }
        
        // Concatenates the three ints as text in mode, net, screen order: mode 0, network off 1,
        // screen on 0 gives "010".
        status = status + deviceStatusEntity.getMode() + deviceStatusEntity.getNet() + deviceStatusEntity.getScreen();
        return status;
    }
	
	public static DeviceStatusEntity getDeviceStatusEntity(int mode, int net, int screen){
		DeviceStatusEntity entity = new DeviceStatusEntity();
		entity.setMode(mode);
		entity.setNet(net);
		entity.setScreen(screen);
		return entity;
	}
	
	public static Map<String, Object> reportDeviceStatus(Context ctx,
			DeviceStatusEntity params,boolean mannuUnlock,int type) {
		// Runs synchronously on the caller's thread; only ctx, params and type reach the factory.
		return mDeviceStatusFactory.reportDeviceStatus(ctx, params,type);
	}

	public static void reportDeviceStatusAsync(final Context ctx,final DeviceStatusEntity deviceStatusEntity,final boolean mannuUnlock,final int type) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressCaller) {
				return reportDeviceStatus(ctx, deviceStatusEntity,mannuUnlock,type);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> resultMap) {
				String ss = getStatusChinese(deviceStatusEntity);
				// Success needs a "ret" whose text parses to 0; a non-numeric ret makes
				// Integer.parseInt throw NumberFormatException.
				if(resultMap != null && resultMap.get("ret") != null && Integer.parseInt(resultMap.get("ret").toString()) == 0){
					ss = "上报手机状态成功:" + ss;
					deviceStatusEntity.setUploadComplete(true);
				}else{
					ss = "上报手机状态失败:" + ss;
					if (resultMap != null) {
						ss += " 失败原因："+ (resultMap != null?resultMap.get("msg"):"result is null");
					}
					report_fail_time ++;
					deviceStatusEntity.setUploadComplete(false);
				}
				if(resultMap != null && resultMap.get("msg") != null){
					ss += "  MSG:" +  resultMap.get("msg").toString();
				}
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, ss, true);
				
				// The entity's completion callback runs after every attempt, on success and on
				// failure.
				if(deviceStatusEntity.getComplete() != null){
					deviceStatusEntity.getComplete().onComplete();
				}
				// With REPORT_FAIL_TIMES 3, failure counts 1 and 2 each schedule a retry 60 s
				// later; the third failure brings the count to 3 and stops the timer retries.
				if(!deviceStatusEntity.isUploadComplete() && report_fail_time < REPORT_FAIL_TIMES){
					Message m = handler.obtainMessage();
					m.what = REPORT_DEVICE_STATUS;
					m.obj = ctx;
					handler.sendMessageDelayed(m, REPORT_INTERVAL);//每 60秒重试一次，最多失败三次
				}
			}
		}, null);
	}
}
