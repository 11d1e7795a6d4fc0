/*
 * Runs three server lookups for a quick-registration screen: loading OEM info for a given type,
 * finding the province and carrier of a phone number, and checking whether a phone number is
 * already registered. Each method shows a non-cancelable progress dialog and runs a factory call
 * in the background callback of AsyncTaskEmulate. The post callback then dismisses the dialog and
 * hands the outcome back to the RegisterQuickActivity given to the constructor. Each method
 * reassigns the one dialog field before it starts its task.
 */
package com.lanveno.tylw.parent.control;

import android.app.ProgressDialog;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.RegisterQuickActivity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.lanveno.tylw.parent.factory.CheckPhoneExit;
import com.melsarel.library.factory.OemInfoFactory;
import com.lanveno.tylw.parent.factory.PhoneAreaFactory;

import java.util.Map;

public class RegisterQuickControl {
	
	/**
	 * Activity that receives every result; it is also the Context for the factories, dialogs and
	 * toasts.
	 */
	private RegisterQuickActivity activity;
		private ProgressDialog mProgressDialog;
		public RegisterQuickControl(RegisterQuickActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * Fetches OEM info for oemType. On service success it only signals loadOemInfoComplete, so
		 * the reply map itself is not passed on; on failure it shows a short toast.
		 */
		public void getOrderInfo(final String oemType){
			mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
			mProgressDialog.show();
			AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
				@Override
				public Void call() {
					return null;
				}
			},
			new BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(IProgressListener progListener) {
					return new OemInfoFactory().getOemInfo(activity,oemType);
				}
			},
			new PostCall<Map<String, Object>>() {
				@Override
				public void handle(Map<String, Object> dataMap) {
					DialogUtil.dismissProgressDialog(activity, mProgressDialog);
					// The dialog is dismissed before this check, so it closes even when the
					// activity is gone; a result for a null or finishing activity is dropped.
					if (activity == null || activity.isFinishing()) {
						return;
					}
					boolean isSuccess = RetStatus.isAccessServiceSucess(dataMap);
					if (isSuccess) {
						activity.loadOemInfoComplete();
					} else {
						ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_get_order_info_fail));
					}
				}
			},null);
		}
		
		/**
		 * Looks up the region of phoneNumber and passes the reply's province and isp values to
		 * loadPhoneAreaComplete.
		 */
		public void checkPhoneArea(final String phoneNumber){
			mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
			mProgressDialog.show();
			AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
				@Override
				public Void call() {
					return null;
				}
			},
			new BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(IProgressListener progListener) {
					return new PhoneAreaFactory().getPhoneArea(activity,phoneNumber);
				}
			},
			new PostCall<Map<String, Object>>() {
				@Override
				public void handle(Map<String, Object> dataMap) {
					DialogUtil.dismissProgressDialog(activity, mProgressDialog);
					if (activity == null || activity.isFinishing()) {
						return;
					}
					boolean isSuccess = RetStatus.isAccessServiceSucess(dataMap);
					if (isSuccess) {
						String area = (String)dataMap.get("province");
						String opertor = (String)dataMap.get("isp");
						// A successful reply without a province counts as a failure and gets the
						// same toast as a failed request; the isp value is passed as is, null if
						// the key is absent.
						if(StringUtil.isEmpty(area)){
							ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_get_phone_area_fail));
						} else {
							activity.loadPhoneAreaComplete(area,opertor);
						}
					} else {
						ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_get_phone_area_fail));
					}
				}
			},null);
		}
		
		/**
		 * 手机号码是否已存在
		 * 
		 * @param phoneNumber
		 */
		public void getPhoneExits(final String phoneNumber){
			mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
			mProgressDialog.show();
			AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
				@Override
				public Void call() {
					return null;
				}
			},
			new BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(IProgressListener progListener) {
					// The background call returns the factory's map unchanged; the post callback
					// reads only its "ret" entry.
					return new CheckPhoneExit().getPhoneExit(activity, phoneNumber);
				}
			},
			new PostCall<Map<String, Object>>() {
				@Override
				public void handle(Map<String, Object> dataMap) {
					DialogUtil.dismissProgressDialog(activity, mProgressDialog);
					if (activity == null || activity.isFinishing()) {
						return;
					}
					// Expects a "ret" entry holding an integer; a null map or missing key is
					// ignored.
					if (dataMap == null || dataMap.get("ret") == null) {
						return;
					}
					// The value is read through toString, so an Integer or a numeric String both
					// work, e.g. "1" becomes 1; a non-numeric value throws NumberFormatException.
					int ret = Integer.valueOf(dataMap.get("ret").toString());
					// The dialog reference and the code go to the activity, which decides what
					// each ret value means.
					activity.onCheckPhoneExit(mProgressDialog,ret);
				}
			},null);
		}
		
}
