/*
 * Finds the phone number that belongs to the device's IMSI and falls back to an SMS when the
 * server has none. isExistSim first connects to the server and then looks up the IMSI. A returned
 * number goes to the activity, and a failed call shows the register tip. A successful call with an
 * empty number sends an "oemType,deviceId,imsi" SMS to a number picked at random from the sms_cat
 * array. A successful send starts the location tick, whose callback calls
 * activity.getImsiInMainThread. A failed send shows the register tip.
 */
package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.activity.PhoneNumberFoundActivity;
import com.lanveno.tylw.parent.control.LocationTimeTickControl;
import com.lanveno.tylw.parent.factory.PhoneNumberFoundFactory;
import com.lanveno.tylw.parent.json.parse.PhoneNumberFoundJsonParse;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.SmsSendUtil;

import java.util.Map;
import java.util.Random;

/**
 * 根据 IMSI 查找手机号码的 Control
 *
 */
public class PhoneNumberFoundControl {
	
	private PhoneNumberFoundActivity activity;
	
	/**
	 * Tick listener registered in the constructor; on each tick it calls
	 * activity.getImsiInMainThread.
	 */
	private LocationTimeTickControl.OnLocationTimeTick timeTick = new LocationTimeTickControl.OnLocationTimeTick() {
		
		@Override
		public void onLocationTimeTick() {
			activity.getImsiInMainThread();
		}
	};
	
	/** 短信发送  */
	private SmsSendUtil mSmsSendUtil;
	
	/**
	 * Outcome of the SMS sent by sendSmsCat: success starts the location tick so timeTick fires,
	 * and failure sends the user to the register tip.
	 */
	private SmsSendUtil.SmsSendResultInterface smsSendResult = new SmsSendUtil.SmsSendResultInterface() {
		
		@Override
		public void onSendSuccess(Context context, String phoneNum, String content) {
			LocationTimeTickControl.getInstance().startLocationTimeTick();
		}
		
		@Override
		public void onSendFailure(Context context, String phoneNum, String content) {
			activity.toRegisterTip();
		}
	};
	
	public PhoneNumberFoundControl(PhoneNumberFoundActivity activity){
		this.activity = activity;
		// The listener is set through a static method on LocationTimeTickControl, so the
		// registration is made at class level rather than on a tick instance.
		LocationTimeTickControl.setmOnLocationTimeTick(timeTick);
	}
	
	/**
	 * 根据Imsi 查找电话号码
	 * @param imsi
	 */
	public void isExistSim(final String imsi)
	{
		AsyncTaskEmulate.startAsyncTask(
			new AsyncTaskEmulate.PrepareCall<Void>() {
				@Override
				public Void call() {
					return null;
				}
			},
			
			new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
					// The IMSI lookup runs only after connectInterface succeeds; otherwise null is
					// handed on as the result.
					boolean isSuccess = new LibLoginControl().connectInterface(activity);
					return isSuccess ? new PhoneNumberFoundFactory().phoneNumberFound(activity,imsi):null;
				}
			},
			
			new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
				@Override
				public void handle(Map<String, Object> result) {
					// The activity may have closed while the request ran, so results are dropped
					// rather than applied to a finishing screen.
					if(activity == null || activity.isFinishing()) return;
					if(RetStatus.isAccessServiceSucess(result)){
						String strPhoneNum = (String)result.get(PhoneNumberFoundJsonParse.PHONE);
						if(!StringUtil.isEmpty(strPhoneNum)){
							activity.setPhoneNumber(strPhoneNum);
						}else{
							// The server answered but holds no number for this IMSI, so the device
							// reports itself by SMS instead.
							sendSmsCat();
						}
					}else{
						activity.toRegisterTip();
					}
				}
			}, null);
	}
	
	/**
	 * 向随机选取的短信猫号码发送设备信息短信
	 */
	private void sendSmsCat(){
		if(mSmsSendUtil == null){
			mSmsSendUtil = new SmsSendUtil();
		}
		String[] smsCatArray = activity.getResources().getStringArray(R.array.sms_cat);
		// nextInt(length) yields an index from 0 to length-1, so the sms_cat array must hold at
		// least one entry.
		String strSmsCatPhone = smsCatArray[new Random().nextInt(smsCatArray.length)];
		mSmsSendUtil.setSmsSendResultInterface(smsSendResult);
		try {
			// Message body is "oemType,deviceId,imsi" plus a newline. If getImsi throws, nothing
			// is sent and neither send callback runs, so no tick starts and no tip is shown.
			String strText = new StringBuilder().append(OemConstantSharedPreference.getOemType(activity)).append(",").append(PhoneInfoUtil.getDeviceID(activity)).append(",").append(PhoneInfoUtil.getImsi(activity)).append("\n").toString();
			mSmsSendUtil.sendSms(activity, strSmsCatPhone, strText);
		} catch (PhoneInfoUtil.IvalidImsiException e) {
			e.printStackTrace();
		}
	}
	
}
