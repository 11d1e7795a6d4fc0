/*
 * Asks the server for the phone number tied to the SIM's IMSI and shows it if one is stored. If
 * the server has none, it sends an SMS with the OEM type, device ID and IMSI to a number picked at
 * random from the sms_cat array. A successful send starts LocationTimeTickControl, whose tick
 * calls back into timeTick (registered in the constructor) to make the activity read the IMSI
 * again. Server errors and failed sends both lead to activity.toRegisterTip().
 */
package com.lanveno.tylw.parent.control;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.PhoneNumberFoundActivity;
import com.lanveno.tylw.parent.factory.PhoneNumberFoundFactory;
import com.lanveno.tylw.parent.json.parse.PhoneNumberFoundJsonParse;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;
import com.melsarel.library.util.SmsSendUtil;

import java.util.Map;
import java.util.Random;

/**
 * 手机号找回检查逻辑实现类
 */
public class PhoneNumberFoundControl {
	
	private PhoneNumberFoundActivity activity;
	private SmsSendUtil mSmsSendUtil;
	
	public PhoneNumberFoundControl(
			PhoneNumberFoundActivity _phoneNumberFoundActivity){
		this.activity=_phoneNumberFoundActivity;
		
		// Registers the tick callback up front so that the ticks started after an SMS send reach
		// this activity.
		LocationTimeTickControl.setmOnLocationTimeTick(timeTick);
	}
	
	/**
	 * 检查手机号在后台是否存在
	 */
	public void isExistSim(final String imsi) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() 
			{
				return null;
			}

		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				LibLoginControl control=new LibLoginControl();
				// The lookup runs only if connectInterface succeeds; otherwise null is passed on
				// to the result step.
				if(control.connectInterface(activity)){
					return new PhoneNumberFoundFactory().phoneNumberFound(activity,imsi);
				}
				return null;
			}

		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				// Skips UI updates when the activity is gone or finishing, because the result can
				// arrive after the user has left.
				if(activity==null||activity.isFinishing()){
					return;
				}
				
				if(RetStatus.isAccessServiceSucess(result))
				{
					String strPhoneNum=(String) result.get(PhoneNumberFoundJsonParse.PHONE);
					
					if(!StringUtil.isEmpty(strPhoneNum)){
						//后台已有手机号，赋值显示
						activity.setPhoneNumber(strPhoneNum);
					}else{
						sendSmsCat();
					}
				}
				else
				{
					activity.toRegisterTip();
				}
			}

		}, null);
	}
	
	private void sendSmsCat(){
		// Created on first use and reused for later sends.
		if(mSmsSendUtil==null){
			mSmsSendUtil=new SmsSendUtil();
		}
		String[] str=activity.getResources().getStringArray(R.array.sms_cat);
		Random ran=new Random();
		// nextInt(length) picks an index from 0 to length-1, so three numbers give 0, 1 or 2; an
		// empty array would make nextInt throw IllegalArgumentException.
		int i=ran.nextInt(str.length);
		String strSmsCatPhone = str[i];
		
		mSmsSendUtil.setSmsSendResultInterface(smsSendResult);
		
		try {
			// The message reads "oemType,deviceId,imsi" followed by a newline.
			String strText = OemConstantSharedPreference.getOemType(activity)
					+ "," + PhoneInfoUtil.getDeviceID(activity) + ","
					+ PhoneInfoUtil.getImsi(activity) + "\n";
			mSmsSendUtil.sendSms(activity, strSmsCatPhone, strText);
		} catch (PhoneInfoUtil.IvalidImsiException e) {
			e.printStackTrace();
		}
	}
	
	private LocationTimeTickControl.OnLocationTimeTick timeTick=new LocationTimeTickControl.OnLocationTimeTick() {
		
		@Override
		public void onLocationTimeTick() {
			activity.getImsiInMainThread();
		}
	};
	
	private SmsSendUtil.SmsSendResultInterface smsSendResult=new SmsSendUtil.SmsSendResultInterface() {
		
		@Override
		public void onSendSuccess() {
			LocationTimeTickControl.getInstance().startLocationTimeTick();
		}
		
		@Override
		public void onSendFailure() {
			activity.toRegisterTip();
		}
	};
}
