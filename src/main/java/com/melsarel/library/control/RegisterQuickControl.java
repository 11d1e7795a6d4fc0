/*
 * Backs the quick-registration screen with three server calls: fetching OEM order info, looking up
 * a number's province and carrier, and checking whether a number already exists. Each call shows a
 * loading dialog before it starts and hides it in the post step. The post step then returns early
 * if the activity is gone, and otherwise hands the result to a RegisterQuickActivity method or
 * shows a failure toast. mLoadingDialog is the single dialog that all three flows share.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.activity.RegisterQuickActivity;
import com.lanveno.tylw.parent.factory.CheckPhoneExit;
import com.melsarel.library.factory.OemInfoFactory;
import com.lanveno.tylw.parent.factory.PhoneAreaFactory;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.Map;

/**
 * 快捷注册界面 Control
 *
 */
public class RegisterQuickControl {
	
	private RegisterQuickActivity activity;
	
	private ProgressDialog mProgressDialog;
    private MaterialDialog  mLoadingDialog;

	public RegisterQuickControl(RegisterQuickActivity activity){
		this.activity = activity;
	}
	
	/**
	 * 获取 OEM 订单信息
	 * @param oemType 
	 */
	public void getOrderInfo(final String oemType){
		AsyncTaskEmulate.startAsyncTask(
				
			new AsyncTaskEmulate.PrepareCall<Void>() {
				public Void call() {
					showLoadingDialog(activity,null);
					return null;
				}
			},
			
			new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
				public Map<String, Object> call(
						AsyncTaskEmulate.IProgressListener arg0) {
					return new OemInfoFactory().getOemInfo(activity, oemType);
				}
			},
			
			new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
				public void handle(Map<String, Object> result) {
					DialogUtil.dismissProgressDialog(activity, mProgressDialog);
					hideLoadingDialog();
					// The dialogs are dismissed before this guard so that they close even when the
					// screen is finishing.
					if(activity == null || activity.isFinishing()) return;
					if(RetStatus.isAccessServiceSucess(result)){
						activity.loadOemInfoComplete();
					}else{
					    ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_get_order_info_fail));
					}
				}
			}, 
			
			null
		);
	}
	
	/**
	 * 检测手机号段
	 * 
	 * @param number
	 */
	public void checkPhoneArea(final String number) {
	    
		AsyncTaskEmulate.startAsyncTask(
			new AsyncTaskEmulate.PrepareCall<Void>() {
				public Void call() {
	                showLoadingDialog(activity,null);
					return null;
				}
			},
			
			new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
				public Map<String, Object> call(AsyncTaskEmulate.IProgressListener arg0) {
					Map<String, Object> resultMap = new PhoneAreaFactory().getPhoneArea(activity, number);
					return resultMap;
				}
			},

			new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
				public void handle(Map<String, Object> result) {
				    hideLoadingDialog();
				    if(activity == null || activity.isFinishing()) return;
					if(RetStatus.isAccessServiceSucess(result)){
						String province = (String) result.get("province");
						String isp = (String) result.get("isp");
						
						if(StringUtil.isEmpty(province)){
							// 获取失败
							ToastUtil.ToastLengthShort(activity,activity.getString(R.string.str_get_phone_area_fail));
						}else{
							// Only the province and carrier are handed over; the activity decides
							// what they allow.
							activity.loadPhoneAreaComplete(province, isp);
						}
					}else{
						ToastUtil.ToastLengthShort(activity,activity.getString(R.string.str_get_phone_area_fail));
					}
				}
			}, null);
	}
	
	
	/**
	 * 查询手机号是否已存在, 结果回调给界面
	 * 
	 * @param number
	 */
	public void getPhoneExits(final String number) {
		AsyncTaskEmulate.startAsyncTask(
			new AsyncTaskEmulate.PrepareCall<Void>() {
				public Void call() {
				    showLoadingDialog(activity,null);
					return null;
				}
			},
				
			new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(AsyncTaskEmulate.IProgressListener arg0) {
					return new CheckPhoneExit().getPhoneExit(activity,number);
				}
			}, 
				
			new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
				public void handle(Map<String, Object> result) {
				    hideLoadingDialog();
				    if(activity == null || activity.isFinishing()) return;
					// The "ret" value is parsed from its string form, so the result must contain
					// it. The activity gets the shared dialog, which hideLoadingDialog has
					// dismissed but not cleared.
					int ret = Integer.valueOf(result.get("ret").toString());
					//回调页面
					activity.onCheckPhoneExit(mLoadingDialog, ret);
				}
			}, null);
	}
	
	/**
	 * 展示带进度条的提示框
	 */
	public void showLoadingDialog(Context context, String message) {
	    // A null context or a finishing Activity skips the dialog entirely; other contexts always
	    // get one. An empty message is replaced by the default loading text.
	    if (context != null && (!(context instanceof Activity) || !((Activity)context).isFinishing())) {
	        
	        if (StringUtil.isEmpty(message)) {
	            message = context.getString(R.string.str_loading_tip_msg);
	        }

	        // Any earlier dialog is dismissed and dropped first, so at most one loading dialog
	        // stays referenced.
	        if (mLoadingDialog != null) {
	            mLoadingDialog.dismiss();
	            mLoadingDialog = null;
	        }
	        mLoadingDialog = new MaterialDialog.Builder(context).ableProgressMode(true).content(message).cancelWithParent(true).show();
	        mLoadingDialog.show();
	    }
	}

	/**
	 * 取消加载进度条
	 */
	public void hideLoadingDialog() {
	    // The reference is kept after dismissing, and the next showLoadingDialog call dismisses it
	    // again before replacing it.
	    if (mLoadingDialog != null) {
	        mLoadingDialog.dismiss();
	    }
	}
}
