/*
 * Static helpers for the parent app: they start mail and external-app intents, resolve a server
 * address through a time-limited cache, read the stored login name and password, reset login state
 * on exit, and format numbers, durations and text. Most helpers read or write shared preferences
 * through ParentConstantSharedPreference and LibConstantSharedPreference. exitTxtwSoftData's
 * sibling exitTxtwSoft also shuts down the running application after resetting that state.
 */
package com.lanveno.tylw.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanveno.tylw.parent.ParentApplication;
import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.DomainNameParseIp;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonUtil {

	/**
	 * Any exception raised while building or starting the chooser intent is logged and swallowed,
	 * so callers get no error signal.
	 */
	public static void sendMail(Context context, String email) {
		try {
			Uri uri = Uri.parse("mailto:" + email);
			Intent it = new Intent();
			it.setType("message/rfc822");
			it.setAction(Intent.ACTION_SENDTO);
			it.setData(uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(it, "Sending  mail..."));
		} catch (Exception e) {
			Log.v("Send Error:", e.toString());
		}
	}

	/**
	 * Unlike sendMail, this catches nothing, so the caller sees the exception if no activity in
	 * the target package can handle the URI.
	 */
	public static void startActivityForWeixin(Context context, String path) {
		Intent intents = new Intent();
		intents.setData(Uri.parse(path));
		intents.setPackage("com.tencent.mm");
		intents.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intents);
	}

	public static boolean checkPwd(Context mContext, String smsContent) {
		StringUtil.MD5Encode("http://www.helpdesk.example" + smsContent);
		String dbPwd = getLoginPwd(mContext);

		// Compares case-insensitively against the stored login password; a null smsContent throws
		// NullPointerException.
		if (smsContent.equalsIgnoreCase(dbPwd)) {
			return true;
		}
		return false;
	}

	public static String getLoginPwd(Context ctx) {
		return LibCommonUtil.getParentLoginPwd(ctx);
	}

	/**
	 * Returns a cached address while it is younger than period milliseconds; otherwise it resolves
	 * the host named by string resource queryId against each server in array resource hostId in
	 * order and caches the first non-empty answer. Synchronized so that concurrent callers do not
	 * race on the shared ipMap.
	 */
	public synchronized static String getIpAddress(Context context,Map<String, Long> ipMap,long period,int queryId ,int hostId) {
		String retIp = null;
		if(ipMap != null && !ipMap.isEmpty()){
			Set<String> keySet = ipMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			// Only the first key is read; the refresh step below clears the map before it stores a
			// new entry, so the map holds at most one entry.
			if(iterator.hasNext()){
				String key = iterator.next(); 
				Long putTime = ipMap.get(key);
				// Example: with period 600000 and an entry stored 700000 ms ago, the entry is
				// stale, so the map is cleared and resolution runs again.
				if(System.currentTimeMillis() - putTime < period){
					retIp = key;
				}else{
					ipMap.clear();
				}
			}
		}
		if(StringUtil.isEmpty(retIp))  {
			// If every server lookup comes back empty, retIp stays as the unresolved host string
			// and is still cached and returned.
			retIp = context.getString(queryId);
			String[] servers = context.getResources().getStringArray(hostId);
			int length = servers.length;
			String ip = null;
			for (int i = 0; i < length; i++) {
				ip = DomainNameParseIp.getIp(retIp, servers[i]);
				if(!StringUtil.isEmpty(ip)){
					retIp = ip;
					break;
				}
			}
			// The fresh result is stamped with the current time; a null ipMap just disables
			// caching.
			if(ipMap != null){
				ipMap.clear();
				ipMap.put(retIp, System.currentTimeMillis());
			}
		}
		return retIp;
	}

	public static String getLoginUserName(Context ctx) {
		// Prefers the parent-specific stored name and falls back to the library's stored login
		// name when that one is empty.
		String loginUserName = ParentConstantSharedPreference.getParentUserName(ctx);
		if (StringUtil.isEmpty(loginUserName)) {
			loginUserName = LibConstantSharedPreference.getParentLoginUserName(ctx);
		}
		return loginUserName;
	}

	public static String convertNum(Integer number) {
		// Pads one-character results with a leading zero: 7 gives "07" and 12 stays "12"; -5 and a
		// null argument ("null") pass through unchanged because they are longer than one
		// character.
		String num = String.valueOf(number);
		if (num.length() == 1) {
			num = "0" + num;
		}
		return num;
	}

	public static void exitTxtwSoft(Context context) {
		// Resets the selected device and the same preferences that clearTxtwSoftData resets, then
		// exits the application; keep the two lists matched when adding login state.
		ParentTemporaryData.getInstance().setChooseDeviceEntity(null);
		LibConstantSharedPreference.setBindId(context, -1);
		LibConstantSharedPreference.setParentExit(context, true);
		LibConstantSharedPreference.setBindPhone(context, "");
		LibConstantSharedPreference.setGDTelecom(context, 0);
		ParentConstantSharedPreference.setParentUserName(context, "");
		LibConstantSharedPreference.setVersion(context, 1);
		ParentApplication.getInstance().exit();
	}

	public static void clearTxtwSoftData(Context context) {
		LibConstantSharedPreference.setBindId(context, -1);
		LibConstantSharedPreference.setParentExit(context, true);
		LibConstantSharedPreference.setBindPhone(context, "");
		LibConstantSharedPreference.setGDTelecom(context, 0);
		ParentConstantSharedPreference.setParentUserName(context, "");
		LibConstantSharedPreference.setVersion(context, 1);
	}

	// Converts full-width characters to their half-width forms.
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the full-width space and maps to an ordinary space; characters from 65281
			// to 65374 shift down by 65248, so 65313 becomes 65, the letter 'A'.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375){
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static boolean defaultAvailableApplication(String packageName) {
		// Matches the package name exactly against a fixed list; null or any other name returns
		// false.
		if ("com.browser.txtw".equals(packageName) || "com.android.contacts".equals(packageName) || "com.android.mms".equals(packageName) || "com.android.contacts".equals(packageName)
				|| "com.android.htccontacts".equals(packageName) || "com.android.htcdialer".equals(packageName) || "com.android.phone".equals(packageName)
				|| "com.lenovo.ideafriend".equals(packageName) || "com.yulong.android.contacts".equals(packageName) || "com.yulong.android.contacts.dial".equals(packageName)
				|| "com.lewa.PIM".equals(packageName) || "com.yulong.android.callhistory".equals(packageName) || "com.huawei.message".equals(packageName) || "com.lanveno.tylw.parent".equals(packageName))
			return true;
		return false;
	}

	public static void stopActivity(String activity) {
		// Finishes only the first live activity whose fully qualified class name equals the
		// argument, then stops scanning.
		for (Activity mActivity : ParentApplication.getInstance().getActivityAlive()) {
			if (mActivity.getClass().getName().equals(activity)) {
				mActivity.finish();
				break;
			}
		}
	}

	public static String getUsedTime(Context context, int time) {
		// time is in minutes: 45 gives "45" plus the minute label, and 135 gives 2 hours and 15
		// minutes from 135/60 and 135%60.
		String timeStr = "";
		if (time < 60) {
			timeStr = time + context.getString(R.string.str_minute);
		} else {
			int hour = time / 60;
			int min = time % 60;
			timeStr = hour + context.getString(R.string.str_hour) + min + context.getString(R.string.str_minute);
		}
		return timeStr;
	}

	public static void restartSelf(Activity activity) {
		// Relaunches the app's launcher entry with CLEAR_TOP so the activities above it in the
		// task are cleared, then finishes the calling activity.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
