/*
 * Keeps a device's fare (package) state in shared preferences and answers questions from it:
 * whether the OEM type is free, whether the package has expired or is close to expiring, and what
 * to do then. syncFareExpireDate runs fareExpireBackgroundCall on a background task, which fetches
 * the fare from FareFactory and saves its fields through FareSharedPreference and
 * OemConstantSharedPreference before requesting OEM, detail and list data. When that finishes,
 * fareExpireHandle sends broadcasts and may restart the child login screen. The check methods read
 * the saved values rather than the server, so their answers only reflect the last successful sync.
 */
package com.melsarel.library.control;

import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.LibApplication;
import com.melsarel.library.R;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.factory.FareFactory;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.LibOemUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 套餐 control 
 *
 */
public class FareCheckControl {
	private static final String TAG = FareCheckControl.class.getSimpleName();
	private static final String FAREDETAIL = "fareDetail"; // 套餐详情
	
	/**vip用户*/
	public static final int FARE_VIP = 1; 
	
	/**体验用户*/
	public static final int FARE_EXPERIENCE = 2; 

	/**免费用户*/
	public static final int FARE_FREE = 0;
		
	/**LSSW提供*/
	public static final int FARE_OWNER_LSSW = 2; 
	
	/**运营商提供*/
	public static final int FARE_OWNER_OPERATORS = 1;
	
	/** 套餐到期提醒时间（天） 默认10天， 备注：在values里面defults里面获取（key :str_fare_expiration_reminder）*/
	private static final int DEFAULT_FARE_EXPIRATION_REMINDER = 10; 
	
	/**套餐类型：包月*/
	public static final int FARE_PACKAGE_TYPE_MONTHLY = 1;
	
	/**套餐类型：固定*/
	public static final int FARE_PACKAGE_TYPE_FIXED = 2;
		
	/**是否为免费机型*/
	public static boolean isFreeOemType(Context context){
		boolean ret = false;
		
		// The stored OEM type is matched exactly, case-sensitively, against each entry of
		// LibOemUtil.OEM_TYPE_FREE, and the loop stops at the first match.
		String oem = OemConstantSharedPreference.getOemType(context);
		
		for(String oemType : LibOemUtil.OEM_TYPE_FREE){
			if(oem.equals(oemType)){
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**是否为免费套餐*/
	public static boolean isFreePackage(Context context){
		// Only fee type FARE_FREE (0) counts as free; FARE_VIP, FARE_EXPERIENCE or any other
		// stored value returns false.
		int fareType = FareSharedPreference.getFeeType(context);
		if(fareType == FARE_FREE){
			return true;
		}else{
			return false;
		}
	}
	
	/**是否套餐过期*/
	public static boolean isFareExpireDate(Context context){
		// The checks run in a fixed order: a free OEM is never expired, a stored state of 0 is
		// expired whatever the date, an empty date is never expired, and only then is the end time
		// compared with the server-based time. An end time that fails to parse yields null and
		// counts as not expired.
		boolean ret = false;
		// 免费oem
		if(isFreeOemType(context)){
			return ret;
		}
		int state = FareSharedPreference.getFareState(context);
		if(state == 0){
			ret = true;
			return ret;
		}
		String strFareExpireDate = FareSharedPreference.getFareExpireDate(context);
		if(StringUtil.isEmpty(strFareExpireDate)){
			return ret;
		}
		//服务器时间
		Date dateLocal = LibCommonUtil.getServiceTimeOfLocal(context);
		//服务器时间大于资费到期时间
		Date fareEndTime = DateTimeUtil.stringConvertDateTime(strFareExpireDate);
		if( fareEndTime != null && fareEndTime.before(dateLocal)){
			ret = true;
			return ret;
		}
		return ret;
	}

    /**套餐到期逻辑判断*/
	public static void checkFareExpireDate(Context ctx, Intent intent){
		// Only null skips the date check; an empty or badly formatted string makes parse throw,
		// and the catch block then opens the intent as if the package were still valid.
		String dateString = FareSharedPreference.getFareExpireDate(ctx);
        // 套餐到期时间不为空时需要做比较，为空时，视为套餐一直有效，不需要处理
		if(dateString != null){
			try{
    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	        Date serviceDate = LibCommonUtil.getServiceTimeOfLocal(ctx);
				Date fareDate = dateFormat.parse(dateString);
				Calendar nowCalendar = Calendar.getInstance();
				Calendar fareCalendar = Calendar.getInstance();
				nowCalendar.setTime(serviceDate);
				fareCalendar.setTime(fareDate);
				// Moves the expiry back by the reminder period; with the default of 10 days, the
				// reminder point is 10 days before the stored end time.
				fareCalendar.add(Calendar.DATE, -getRemindDate(ctx));
				
				Log.d(TAG, "服务器时间 ：" + serviceDate.toLocaleString() + ", 套餐到期时间 : " + fareDate.toLocaleString() + ", 套餐提醒时间 ： " + fareCalendar.getTime().toLocaleString());
				
                // Calendar.compareTo returns 1 only when the server time is strictly later than
                // the reminder point; an equal time takes the else branch and opens the intent.
                // Past the reminder point the intent is never started, and the toast and parent
                // logout happen only when the parent has not exited and the product version is 2.
                if(nowCalendar.compareTo(fareCalendar) == 1){                                                       // 服务器时间晚于套餐提醒时间
                      if(LibConstantSharedPreference.getParentExit(ctx) == false){                                  //  变量为false表示没有退出家长账号，需要退出
                           if(LibConstantSharedPreference.getProductVersion(ctx) == 2){                               
                               ToastUtil.ToastLengthShort(ctx, ctx.getString(R.string.str_fare_expire));            // 提示用户套餐到期
                               new LibLoginControl().exitParentLogin(ctx);                                          // 退出家长账号
                           }
                      }
				} else {
					ctx.startActivity(intent);
				}
			}catch(Exception e){
				// Any failure in parsing or comparing falls back to starting the intent when one
				// was given, so a bad stored date never blocks navigation.
				Log.e(TAG, e.toString(), e);
				if(intent != null){
				    ctx.startActivity(intent);   
				}
			}
		}else{
		    if(intent != null){
		        ctx.startActivity(intent);
		    }
		}
	}
	/**获得提醒时间 ： 天数*/
    private static int getRemindDate(Context ctx) {
        // If the str_fare_expiration_reminder resource does not parse as an integer, the 10-day
        // default is kept.
        int day = DEFAULT_FARE_EXPIRATION_REMINDER;
        try{
            day = Integer.parseInt(ctx.getString(R.string.str_fare_expiration_reminder));
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return day;
    }
	
	/**获取用户类型*/
	public static String getUserType(Context ctx){
		return OemConstantSharedPreference.getOemName(ctx);
	}

	public static GotoLauncherInterface gotoLauncherInterface;
	 
    /**
     * Callback with a single method, held in the public static field above.
     */
    public static interface GotoLauncherInterface {
		public void gotoLauncherInterface();
	}

	// 同步获取后台返回套餐数据方法
	public Map<String, Object> fareExpireBackgroundCall(String action,
			Context ctx, boolean isReminder, String username,
			boolean isChildActivity, int userType) {
		// Fare data is saved only when the map is non-empty and its "ret" value equals the Integer
		// 0; because equals(0) autoboxes to Integer, a Long or String zero does not match. The map
		// from getFare is returned unchanged whatever the later requests return.
		Map<String, Object> retMap = null;
		retMap = (new FareFactory(ctx)).getFare(username);
		if ( (retMap != null) && (retMap.size() > 0) &&
					 (retMap.get("ret").equals(0) )) {
				FareEntity fare = (FareEntity) retMap.get("fare");
				if (fare != null) {
					System.out.println("套餐到期时间 :" + fare.getFareEndTime()
							+ ", 套餐类型 ： " + fare.getFareId());

					FareSharedPreference.setRegisterDate(ctx,
							fare.getRegTime());

					// android端不做套餐日期类型判断
					FareSharedPreference.setFareExpireDate(ctx,
							fare.getFareEndTime());

					FareSharedPreference.setFareState(ctx, fare.getState());
                    
					FareSharedPreference.setFeeType(ctx, fare.getFeeType());

					FareSharedPreference.setMealType(ctx,
							fare.getFareMetaType());
					
					FareSharedPreference.setPackageType(ctx,
							fare.getPackageType());
					
					Map<String, Object> mapOemType = (new OemInfoFactory()).getOemType(ctx, username);

					// "ret" is parsed from its string form, so here a numeric or string zero both
					// count as success.
					if (Integer.valueOf(mapOemType.get("ret").toString()) == 0) {
						String oemType = mapOemType.get("oem_type").toString();
						OemConstantSharedPreference.setOemType(ctx, oemType);
						(new OemInfoFactory()).getOemInfo(ctx, oemType);
					}
					
					(new FareFactory(ctx)).getFareDetail(fare.getFareId(), userType);
					
					// isChildActivity decides which stored version marks an education model:
					// getVersion on the child side, getAccountVersion otherwise. Non-education
					// devices get both the wisdom-teaching and message-notice states reset to 0.
					if (isChildActivity) {
					    if (LibConstantSharedPreference.getVersion(ctx) == 2) { // 判断是否为教育机型
	                        (new FareFactory(ctx)).getSchoolFareDetail(LibConstantSharedPreference.getBindId(ctx)); 
	                    } else {
	                        OemConstantSharedPreference.setWisdomTeachingSate(ctx, 0);
	                        OemConstantSharedPreference.setMsgNoticeSate(ctx, 0);
	                    }
                    } else {
                        if (LibConstantSharedPreference.getAccountVersion(ctx) == 2) { // 判断是否为教育机型
                            (new FareFactory(ctx)).getSchoolFareDetail(LibConstantSharedPreference.getBindId(ctx)); 
                        } else {
                            OemConstantSharedPreference.setWisdomTeachingSate(ctx, 0);
                            OemConstantSharedPreference.setMsgNoticeSate(ctx, 0);
                        }
                    }
					
					// The fare list is requested with the OEM type and fee type just saved above.
					// Tip mode is stored only when the list succeeds and contains "tip_mode", with
					// 1 passed to stringToInt as the fallback.
					Map<String, Object> mapFareList = (new FareFactory(ctx)).getFareList(OemConstantSharedPreference.getOemType(ctx), FareSharedPreference.getFeeType(ctx));
					if (mapFareList != null && Integer.valueOf(mapFareList.get("ret").toString()) == 0 && mapFareList.get("tip_mode") != null) {
						LibConstantSharedPreference.setTipMode(ctx, StringUtil.stringToInt(mapFareList.get("tip_mode").toString(), 1));
					}
				}

			}

		return retMap;
	}
	
	/**
	 * 进行套餐过期处理操作
	 * @param action 套餐获取完成广播字符串
	 * @param ctx 上下文对象
	 */
	public void fareExpireHandle(String action , Context ctx){
		// The load-complete flag is set before the broadcast, so a receiver reading it after the
		// broadcast sees true.
		OemConstantSharedPreference.setLoadOemDetailComplete(ctx, true);
		
		// The completion broadcast goes out only when running inside the com.appwoo.txtw.activity
		// package.
		if(ctx.getPackageName().equals("com.appwoo.txtw.activity")){
			StartActivityUtil.sendBroadcast(ctx, action);
		}

		// 是否需要续费提醒
		FareCheckControl control =new FareCheckControl();
		boolean remindRetBoolean = control.isFareExpireTip(ctx);
		if (remindRetBoolean) {
			// 发送到期提醒广播
			Intent mIntent = new Intent("com.appwoo.txtw.launcher.receiver.ExpireTipReceiver");
			ctx.sendBroadcast(mIntent);
		}
		
		// Comparing the saved old desk state with the current one detects a change. The old value
		// is overwritten right away, so a change triggers a restart only once. For example, old 0
		// and new 1 stores 1, then exits and opens ChildLoginActivity if the package matches.
		if(!CustomMachineUtil.isCustomMachine(ctx)){
			Boolean changeMachine = false;
			int oldMachine = OemConstantSharedPreference.getOldDeskState(ctx);
			int newMachine = OemConstantSharedPreference.getHaveDeskSate(ctx);

			if (oldMachine != newMachine) { // 老版与新版的状态不相同
				changeMachine = true;
				OemConstantSharedPreference.setOldDeskState(ctx, newMachine);
			}
			
			boolean parent = ctx.getPackageName().equals("com.appwoo.txtw.activity"); // 当前为孩子端应用
			if (changeMachine && parent) {
				LibApplication.getInstance().exit();
				StartActivityUtil.startActivity(ctx, "com.appwoo.txtw.activity", "com.melsarel.child.activity.ChildLoginActivity");
			}
		}
	}
	
	/**
	 * 同步套餐到期时间
	 * @param action 套餐获取完成广播字符串
	 * @param ctx
	 *            上下文对象
	 * @param isReminder
	 *            是否提醒
	 * @param username
	 *            用户名
	 * @param isChildActivity
	 *            是否为孩子机
	 * @param userType
	 *            传给套餐详情请求的类型
	 */
	public void syncFareExpireDate(final String action, final Context ctx, final boolean isReminder,
			final String username, final boolean isChildActivity,final int userType) {
		// The prepare step does nothing. The post step ignores the result, so fareExpireHandle
		// runs even when the fetch failed or returned null.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener callback) {
				return fareExpireBackgroundCall(action,ctx,isReminder,username,isChildActivity,userType);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				fareExpireHandle(action,ctx);
			}
		}, null);
	}
	
	/**
	 * 是否过期
	 * @param context
	 * @return
	 */
	public static boolean checkFareExpire(Context context) {
		// Unlike isFareExpireDate, this ignores the stored fare state and compares date strings
		// lexicographically. That is correct only while both strings share the same zero-padded
		// layout. An expiry equal to the server time counts as expired.
		boolean ret = false;
		// 免费oem返回
		if (isFreeOemType(context)) {
			return ret;
		}

		String fareDate = FareSharedPreference.getFareExpireDate(context);
		// 套餐到期时间为空时，视为套餐一直有效，什么都不需要处理
		if (StringUtil.isEmpty(fareDate)) {
			return ret;
		} 
		String serviceDate = DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(context));
        if (fareDate.compareTo(serviceDate) <= 0) {
            ret = true;
        }
		return ret;
	}
	
	/**同步请求套餐数据**/
	public Map<String, Object> syncOemInfoAndFareExpireDate(Context ctx, boolean isReminder, String username, boolean isChildActivity, int userType) {
		// Each step runs only when the previous one reported ret 0, except that a null getOemInfo
		// result also continues. retMap is reassigned at each step, so the caller receives the map
		// from whichever request ran last. Only the expiry date, state and fee type are saved
		// here, not the registration date, meal type or package type.
		Map<String, Object> retMap = null;
	
		retMap = (new OemInfoFactory()).getOemType(ctx, username);
		if (Integer.valueOf(retMap.get("ret").toString()) == 0) {
			String oemType = retMap.get("oem_type").toString();
			retMap = (new OemInfoFactory()).getOemInfo(ctx, oemType);
			if ( (retMap == null) || (Integer.valueOf(retMap.get("ret").toString()) == 0) ) {
				retMap = (new FareFactory(ctx)).getFare(username);
				if ( (retMap != null) && (retMap.size() > 0) &&
				 (retMap.get("ret").equals(0) )) {
					FareEntity fare = (FareEntity) retMap.get("fare");
					if (fare != null) {
						System.out.println("套餐到期时间 :" + fare.getFareEndTime()
								+ ", 套餐类型 ： " + fare.getFareId());

						// android端不做套餐日期类型判断
						FareSharedPreference.setFareExpireDate(ctx,
								fare.getFareEndTime());

						FareSharedPreference.setFareState(ctx, fare.getState());

						FareSharedPreference.setFeeType(ctx, fare.getFeeType());

						retMap = (new FareFactory(ctx)).getFareDetail(fare.getFareId(), userType);
						if ( (retMap != null) && (retMap.size() > 0) &&
							 (retMap.get("ret").equals(0) ) ) {
							if (isChildActivity) {
								if (LibConstantSharedPreference.getVersion(ctx) == 2) { // 判断是否为教育机型
									retMap = (new FareFactory(ctx)).getSchoolFareDetail(LibConstantSharedPreference.getBindId(ctx)); 
								}
							} else {
								if (LibConstantSharedPreference.getAccountVersion(ctx) == 2) { // 判断是否为教育机型
									retMap = (new FareFactory(ctx)).getSchoolFareDetail(LibConstantSharedPreference.getBindId(ctx)); 
								}
							}
						}
					}
				}
			}
		}
		return retMap;
	}
	
	/**显示续费提醒**/
	public void startFareRemindActivity(Context    context,Date dateExpire,String username) {
		// Delegates directly to showExpiringTip with the same arguments.
		showExpiringTip(context,dateExpire,username);
	}
	
	/**是否提醒续费****/
	public boolean isFareExpireTip(Context ctx){
        // Applies only to packages that checkFareExpire does not consider expired. It returns true
        // if computeTwoDaysWithInSpecified reports true for any of 7, 3 or 1 days between today's
        // local date (yyyy-MM-dd) and the stored expiry string.
        boolean ret = false;
		if(!checkFareExpire(ctx)){
			String fareExpireDate = FareSharedPreference.getFareExpireDate(ctx);
			String nowDate = DateTimeUtil.getDateTimeByFormat("yyyy-MM-dd");
			if(StringUtil.isEmpty(fareExpireDate) || StringUtil.isEmpty(nowDate)){
				return ret;
			}
			
			boolean isRemindRen = false;
			boolean isSevenDays = DateTimeUtil.computeTwoDaysWithInSpecified(nowDate, fareExpireDate, 7);
			if(isSevenDays){
				isRemindRen = true;
			}
			boolean isThreeDays = DateTimeUtil.computeTwoDaysWithInSpecified(nowDate, fareExpireDate, 3);	
			
			if(isThreeDays){
				isRemindRen = true;
			}
			boolean isOneDays = DateTimeUtil.computeTwoDaysWithInSpecified(nowDate, fareExpireDate, 1);
			if(isOneDays){
				isRemindRen = true;
			}
			if(isRemindRen)
				ret = true;
		}
		return ret;
	}
	/**
	 * 显示续费提醒对话框
	 * @param context 上下文对象
	 */
	public void showExpiringTip(Context context,Date fareEndTime ,String username) {
		// A null context shows nothing. Otherwise checkFareExpire chooses between the expired
		// message and the upcoming-expiry message from FareTipControl, shown in a dialog with a
		// single acknowledgement button.
		if (context == null) return;
		String message = "";
		// 已过期
		if (checkFareExpire(context)) { 
			message = new FareTipControl().getExpiredSmsOrderTip(context, username);
		} else {
			message = new FareTipControl().getUpcomingSmsOrderTip(context, fareEndTime, username);
		}
		new MaterialDialog.Builder(context)
				.title(R.string.str_tip)
				.content(message)
				.positiveTxt(R.string.str_i_already_know)
				.show();
	}
}
