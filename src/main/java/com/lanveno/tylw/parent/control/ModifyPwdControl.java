/*
 * Drives the change-password screen: it validates the two new-password entries, then runs the
 * change as an async task that shows a loading dialog, calls ModifyPwdFactory.uploadPwd in the
 * background and reports the outcome by toast. The validation methods only toast and return a
 * flag, so callers must check both before calling modifyPwd. On success the new password is saved
 * through LibCommonUtil, and the screen's three inputs are cleared only when the control was built
 * with a ModifyPwdActivity.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ModifyPwdActivity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.control.ForgetPasswordControl;
import com.melsarel.library.factory.ModifyPwdFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.Map;

public class ModifyPwdControl{

	private ModifyPwdActivity modifyPwdActivity;
	
	/**----------------加载弹窗----------------*/
	private Dialog mLoadingDialog;
	
	public ModifyPwdControl(Activity modifyPwdActivity){
		// Any other Activity leaves the field null; modifyPwd checks for that before clearing the
		// inputs.
		this.modifyPwdActivity = modifyPwdActivity instanceof ModifyPwdActivity ? (ModifyPwdActivity) modifyPwdActivity : null;
	}
	
	/**
	 * 显示加载弹窗
	 * 
	 * @param context
	 * @param strMsg 弹窗信息,如果为空显示默认提示语
	 */
	public void showLoadingDialog(Context context, String strMsg){
		String str;
		if(StringUtil.isEmpty(strMsg)){
			str = context.getString(R.string.str_loading_tip_msg);
		}else{
			str = strMsg;
		}
		// The current dialog is passed in and the returned one is kept, so hideLoadingDialog acts
		// on the same instance.
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, str);
	}
	
	/**
	 * 取消加载弹窗
	 */
	public void hideLoadingDialog(){
		MDialogUtil.hideLoading(mLoadingDialog);
	}

	/**
	 * 比较输入的密码和重复密码是否一致
	 * 
	 * @params firstPassword 第一次输入的密码， secondPassword 第二次输入的密码
	 * */
	public boolean twoInputPwdSame(String firstPassword,String secondPassword,  Context context){
		// Returns false with a toast on a blank second entry or a mismatch; true only when both
		// strings are equal.
		boolean result=false;
		if(!StringUtil.isNullOrInfiniteEmpty(secondPassword)){//重复密码不为空时才比较
			if(firstPassword.equals(secondPassword)) {//比较输入的两个密码是否一致
				result=true;
			} else {//如果不一致则设定弹窗提示信息并显示
				ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_pwd_unsame));
			}
		} else{//如果密码框是空则提示用户输入密码
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_pwd_not_null));
		}
		return result;
	}
	
	/**
	 * 检查密码是否符合标准
	 * 
	 * @params String password
	 * */
	public boolean thePwdLengthFitOurStandard(Context context, String password){
		boolean result = false;
		if(!StringUtil.isEmpty(password)){
			int pLength = password.length();
			// The actual rule lives in ForgetPasswordControl.checkPassword; a failing password
			// toasts and returns false, and an empty one toasts the not-null message instead.
			if(!ForgetPasswordControl.checkPassword(password)){
				ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_pwd_not_fit_standard));
			}else{
				result = true;
			}
		}else{
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_pwd_not_null));
		}
		return result;
	}
	
	/**
	 * 提交成功后 把所有的文本框内容给清空
	 */
	public void clearAllEditText() {
		modifyPwdActivity.clearOldPwdInput();
		modifyPwdActivity.clearNewPwdInput();
		modifyPwdActivity.clearNewPwdInputSec();
	}
	
	/** 
	 * 修改密码
	 * */
	public void modifyPwd(final Activity context, final String username, final String oldPwd, final String newPwd) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				showLoadingDialog(context, null);
				return null;
			}
			
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener pProgressListener) {
				// Runs in the background call; when ret is 0 the push about the password change is
				// sent here too, before the result reaches the post handler.
				Map<String, Object> mapResult  = new ModifyPwdFactory().uploadPwd(context, username,oldPwd, newPwd);
				if(mapResult != null && ((Integer)mapResult.get("ret")) == 0){
			    	new PushSendControl().sendModifyPwdMsg(context);//推送修改密码指令
			    }
				return mapResult;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> mapResult) {
				hideLoadingDialog();
				// A null or empty result only closes the dialog, with no toast.
				if (mapResult != null && mapResult.size() > 0) {
					if(Integer.parseInt(mapResult.get("ret").toString()) != 0){
						ToastUtil.ToastLengthLong(context, mapResult.get("msg").toString());
					}else{
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_modify_success));
						// Only on ret 0 is the locally saved parent login password replaced with
						// newPwd.
						LibCommonUtil.setParentLoginPwd(context,newPwd);
						
						if(modifyPwdActivity != null){
							clearAllEditText();
						}
					}
				}
			}
		}, null);
		
	}
	
}
