/*
 * Static helpers that report and change the device's network state. Queries go through
 * ConnectivityManager, WifiManager or TelephonyManager. Mobile data is read and switched by
 * calling non-public methods by name through ReflectUtil: the TelephonyManager names are used when
 * OsVersionUtil.isAndroid5Top() is true, and the ConnectivityManager names otherwise.
 * BestNetConnection uses getNetType and the system default proxy host to decide how to open an
 * HttpURLConnection. Most helpers catch their exceptions and return a default (false, -1, null or
 * "no"). The two switching methods write a log line through FileUtil before acting.
 */
package com.melsarel.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * 网络工具
 * 对网络状态进行处理
 */
public class NetWorkUtil {
	
	private static final String TAG = NetWorkUtil.class.getSimpleName();
	
	//中国移动wap接入点
	private static final String CMWAP = "cmwap";
	//中国电信wap接入点
	private static final String CTWAP = "ctwap";
	//中国联通wap接入点
	private static final String UNIWAP = "uniwap";
	//3G wap接入点
	private static final String WAP_3G = "3gwap";
	//中国电信
	private static final String CTC = "ctc";
	/**
	 * These constants hold method names, not values. Each is looked up by reflection on a system
	 * manager, so a misspelt name only shows up at run time, as a caught exception.
	 */
	private static final String getMobileDataEnabled = "getMobileDataEnabled";
	private static final String getDataEnabled = "getDataEnabled";
	private static final String setMobileDataEnabled = "setMobileDataEnabled";
	private static final String setDataEnabled = "setDataEnabled";
	private static final String setDefaultDataSubId = "setDefaultDataSubId";
	
	/**
	 * Returns true only when the active network is in the CONNECTED state. CONNECTING and every
	 * other state only log and return false, as do a missing manager, a missing active network, or
	 * a thrown exception.
	 */
	public static boolean isNetworkAvailable(Context mContext) {

		boolean flag = false;
		try{
			ConnectivityManager connectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {
				NetworkInfo nInfo = connectivity.getActiveNetworkInfo();

				if (nInfo != null) {
					if (nInfo.getState() == NetworkInfo.State.CONNECTED) {
						Log.v(TAG, "NetworkInfo.State.CONNECTED");
						flag = true;
					} else if (nInfo.getState() == NetworkInfo.State.CONNECTING) {
						Log.v(TAG, "NetworkInfo.State.CONNECTING");
					} else if (nInfo.getState() == NetworkInfo.State.DISCONNECTED) {
						Log.v(TAG, "NetworkInfo.State.DISCONNECTED");
					} else if (nInfo.getState() == NetworkInfo.State.DISCONNECTING) {
						Log.v(TAG, "NetworkInfo.State.DISCONNECTING");
					} else if (nInfo.getState() == NetworkInfo.State.SUSPENDED) {
						Log.v(TAG, "NetworkInfo.State.SUSPENDED");
					} else if (nInfo.getState() == NetworkInfo.State.UNKNOWN) {
						Log.v(TAG, "NetworkInfo.State.UNKNOWN");
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return flag;

	}
	
	/**
	 * This checks real reachability rather than link state. It makes a blocking HTTP request to a
	 * fixed host and returns true only on status 200; any other code, including a redirect, gives
	 * false. It must run off the main thread, where Android rejects network calls; that exception
	 * would be caught and give false.
	 */
	public static boolean isNetworkAvailable() {
		boolean result = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://203.0.113.182").openConnection();
			int code = conn.getResponseCode();
			System.out.println(">>>>>>>>>>>>>>>> "+code+" <<<<<<<<<<<<<<<<<<");
			if (code != 200) {
				result =  false;
			} else {
				result =  true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获得Wifi是否被打开
	 */
	public static boolean getWifiEnabled(Context context) {
		// This reports whether the Wi-Fi radio is switched on, not whether it is connected.
		// Nothing here is caught.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	/**
	 * 获得数据流量是否打开
	 */
	public static boolean getMobileDataEnabled(Context context) {
		boolean isConnect = false;
		try {
			// Android 5 and later read getDataEnabled on TelephonyManager; earlier versions read
			// getMobileDataEnabled on ConnectivityManager. A null result fails when unboxed, is
			// caught, and gives false.
			if (OsVersionUtil.isAndroid5Top()) {
				TelephonyManager mTelephonyManager = getTelephonyManager(context);
				isConnect = (Boolean) ReflectUtil.invokeMethod(mTelephonyManager, getDataEnabled, new Class[0], new Object[0]);
			} else {
				ConnectivityManager mConnectivityManager = getConnectivityManager(context);
				isConnect = (Boolean) ReflectUtil.invokeMethod(mConnectivityManager, getMobileDataEnabled, new Class[0], new Object[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnect;
	}
	/**
	 * 用于连接时区换
	 */
	public static HttpURLConnection BestNetConnection(Context mContext,String url) {
		
		HttpURLConnection hc = null;
		
		try {
			// Wi-Fi (type 1) always connects directly. Mobile (2) and unknown (-1) types go on to
			// check the proxy.
			if(getNetType(mContext) == 1) {
				hc = (HttpURLConnection) new URL(url).openConnection();
			} else {
				// getDefaultHost returns the proxy set for the current mobile access point, or
				// null when none is set. Null leads to a plain direct connection below.
				String proxyHost = Proxy.getDefaultHost();
			
				if (proxyHost != null) {
					URL mURL = new URL(url);
					
					
					// For this proxy, the url's authority is replaced with the proxy address and
					// the original authority is moved into the X-Online-Host header.
					// String.replace swaps every occurrence of the authority text, including any
					// that appear in the path or query.
					if(proxyHost.equals("10.0.0.172")) {				
						String mDomainName = mURL.getAuthority();
						url = url.replace(mDomainName, "10.0.0.172");
						hc =  (HttpURLConnection) new URL(url).openConnection();
						hc.setRequestProperty("X-Online-Host", mDomainName);
					} else if(proxyHost.equals("10.0.0.172")) {
						InetSocketAddress inetAddress = new InetSocketAddress("10.0.0.172", 80);
						java.net.Proxy.Type proxyType = java.net.Proxy.Type.valueOf(mURL.getProtocol().toUpperCase());
						java.net.Proxy javaProxy = new java.net.Proxy(proxyType, inetAddress);
						hc = (HttpURLConnection) mURL.openConnection(javaProxy);
					} else if(proxyHost.equals("10.0.0.200")) {
						InetSocketAddress inetAddress = new InetSocketAddress("10.0.0.200", 80);
						java.net.Proxy.Type proxyType = java.net.Proxy.Type.valueOf(mURL.getProtocol().toUpperCase());
						java.net.Proxy javaProxy = new java.net.Proxy(proxyType, inetAddress);
						hc = (HttpURLConnection) mURL.openConnection(javaProxy);
					} else {
						hc = (HttpURLConnection) mURL.openConnection();
					}
				} else {
					hc = (HttpURLConnection) new URL(url).openConnection();		
				}
			}
		} catch (Exception e) {
			// Any failure leaves hc null, so callers must check for null before using the
			// connection.
			e.printStackTrace();
		}
	    
	    
	    return hc;
	}
	/**
	 * @about 拿到当前的Apn 接入点
	 * 返回当前apn名字
	 */
	public static String getCurrentApnInUse(Context mcontext){
		// name stays "no" when there is no available active network. getExtraInfo itself may also
		// return null.
		String name="no";
		ConnectivityManager manager = (ConnectivityManager)mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try{	
			NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
			if(activeNetInfo!=null&&activeNetInfo.isAvailable()){
				name=activeNetInfo.getExtraInfo();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return name;
	}


	/**
	 * 查询当前网络是属于WIFI还是MOBIlE 返回类型 WIFI:1 MOBILE:2 未知:-1
	 */

	public static int getNetType(Context mContext) {
		int flag = -1;
		try{
			ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);		
			NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
			if (nInfo != null) {
				// The type name is compared case-insensitively, so "WIFI" gives 1 and "MOBILE"
				// gives 2. Any other type keeps -1.
				String typeName = nInfo.getTypeName();
				if ("wifi".equals(typeName.toLowerCase()))
					flag = 1;
				else if ("mobile".equals(typeName.toLowerCase()))
					flag = 2;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * wifi开启和关闭
	 */
	
	public static void setWifiNetState(Context context, boolean isEnable) {
		// The request is logged before the change is attempted, so the log shows it even if the
		// switch then fails.
		FileUtil.FileLogUtil.writeLogtoSdcard("network", "setWifiNetState"+(isEnable ? "打开网络" : "关闭网络"),true);
		// On this one model setWifiEnabled is always called, and the isWifiEnabled result is not
		// used. On other devices it is called only when the current state differs from the
		// requested one.
		if(Build.MODEL.toLowerCase().contains("coolpad 5109")){
			WifiManager mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			mWifiManager.isWifiEnabled();
			mWifiManager.setWifiEnabled(isEnable);
			
		}else{
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if(isEnable){
				if(!wifiManager.isWifiEnabled()){//非打开状态时
					wifiManager.setWifiEnabled(true);					

				}
			} else{
				if(wifiManager.isWifiEnabled()){//打开状态时
					wifiManager.setWifiEnabled(false);		
				}		
			}
		}

	}
	/**
	 * mobilenet连接和断开
	 */
	public static boolean setMobileNetworkState(Context context, boolean isEnable) {
		FileUtil.FileLogUtil.writeLogtoSdcard("network", "setMobileNetworkState"+(isEnable ? "打开网络" : "关闭网络"),true);
		boolean result = false;
		// The OS version chooses both the manager and the method name. True means the reflective
		// call did not throw, not that the data state actually changed.
		if (OsVersionUtil.isAndroid5Top()) {
			result = setMobileNetworkState5Top(context, setDataEnabled, isEnable);
		} else {
			result = setMobileNetworkState(context, setMobileDataEnabled, isEnable);
		}
		return result;
	}
	
	/**
	 * This overload takes any method name and invokes it on ConnectivityManager with a single
	 * boolean argument. It returns false only if the call throws.
	 */
	public static boolean setMobileNetworkState(Context context, String methodName, boolean isEnable) {
		boolean result = true;
		try {
			ReflectUtil.invokeMethodNotReturn(getConnectivityManager(context),
					methodName, new Class[]{boolean.class},
					new Object[]{isEnable});
		} catch (Exception e) {
			Log.d(TAG, e.toString(), e);
			result = false;
		}
		
		return result;
	}
	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	/**
	 * This is the TelephonyManager counterpart of the overload above, used on Android 5 and later
	 * with the same true-unless-it-throws result.
	 */
	public static boolean setMobileNetworkState5Top(Context ctx, String methodName, boolean isEnable) {
		boolean result = true;
		try {
			ReflectUtil.invokeMethodNotReturn(getTelephonyManager(ctx), methodName,
					new Class[]{boolean.class},
					new Object[]{isEnable});
		} catch (Exception e) {
			Log.d(TAG, e.toString(), e);
			result = false;
		}
		return result;
	}
	
	private static TelephonyManager getTelephonyManager(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	} 

	/**
	 * 设置默认SIM卡
	 */
	private static void setDefaultDataSubId(long subId) {
		try {
			Class<?> _class = Class.forName("android.telephony.SubscriptionManager");  
			Method method = _class.getDeclaredMethod(setDefaultDataSubId,new Class[]{Long.class});  
			method.setAccessible(true);
			method.invoke(_class, subId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 设置wifi在关闭屏幕时不在断网
	 */
	@SuppressWarnings("deprecation")
	public static void setWifiNeverSleep(Context context) {
		try {
			// The policy is read and printed before and after NEVER is written, so the output
			// shows whether the write took effect. Writing to Settings.System needs the
			// write-settings permission; a refusal is caught and printed.
			int wifiSleepPolicy = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,Settings.System.WIFI_SLEEP_POLICY_DEFAULT);      
			System.out.println("---> 修改前的Wifi休眠策略值 WIFI_SLEEP_POLICY="+wifiSleepPolicy);
			Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,Settings.System.WIFI_SLEEP_POLICY_NEVER );

			wifiSleepPolicy = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,Settings.System.WIFI_SLEEP_POLICY_DEFAULT);      
			System.out.println("---> 修改后的Wifi休眠策略值 WIFI_SLEEP_POLICY="+wifiSleepPolicy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void restoreWifiNeverSleep(Context context){
	}
}
