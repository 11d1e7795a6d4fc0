/*
 * Validates new passwords and submits a password reset for the forgot-password screen. frogetPwd
 * runs the request through AsyncTaskEmulate with a loading dialog around it. On success it either
 * offers a dialog that goes straight to login or closes the activity. On failure it toasts the
 * server message or a generic failure text. mActivity passes the activity from
 * showResetPasswordSuccess to that dialog's button callbacks.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.R;
import com.melsarel.library.activity.ForgetPasswordActivity;
import com.melsarel.library.factory.ModifyPwdFactory;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordControl {
    /**
     * Managed through MDialogUtil; showLoadingDialog stores the dialog it returns, and
     * hideLoadingDialog closes that dialog.
     */
    private MaterialDialog mLoadingDialog;
    
    private ForgetPasswordActivity forgetPasswordActivity;
    
    /**
     * Set in showResetPasswordSuccess and read only by its button callbacks.
     */
    private Activity mActivity;
    
    public ForgetPasswordControl(ForgetPasswordActivity forgetPasswordActivity) {
        this.forgetPasswordActivity = forgetPasswordActivity;
    }
    
    /**
     * Accepts 8 to 16 characters that include at least one digit and at least one ASCII letter.
     * Because the pattern is anchored at both ends, find() must match the whole string: "abc12345"
     * passes, "abcdefgh" fails for lack of a digit, and "ab1" fails for length. A null password
     * returns false.
     */
    public static boolean checkPassword(String password) {
        boolean isOK = false;
        if (password == null) {
            return isOK;
        }
        Pattern p = Pattern.compile("^(?=.*\\d.*)(?=.*[a-zA-Z].*).{8,16}$");  
        Matcher m = p.matcher(password);  
        isOK = m.find();  
        
        return isOK;
    }
    
    public void resetPassword(final ForgetPasswordActivity forgetPasswordActivity, final String userName, 
            final String oldPassWord, final String passwordInput) {
        // The work runs on a new ForgetPasswordControl, so its loading dialog lives on that
        // instance and not on this one.
        new ForgetPasswordControl(forgetPasswordActivity).frogetPwd(forgetPasswordActivity, userName, oldPassWord, passwordInput);
    }
    
    /*
     * 提交修改过的密码
     */
    public void frogetPwd(final Activity context, final String userName,
            final String oldPassWord, final String newPassWord) {
        // The prepare step shows the loading dialog and the background step posts the old and new
        // passwords through ModifyPwdFactory.
        AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
            @Override
            public Void call() {
                showLoadingDialog(context, null);
                return null;
            }
        }, new BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(IProgressListener listener) {
                return new ModifyPwdFactory().uploadPwd(context, userName, oldPassWord, newPassWord);
            }
        }, new PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                hideLoadingDialog();
                // Success means "ret" is 0. If the result is null, the else branch shows the
                // generic failure toast.
                if(result != null && result.get("ret") != null && Integer.parseInt(result.get("ret").toString()) == 0) {
                    ToastUtil.ToastLengthLong(context, context.getString(R.string.str_operate_success));

                    // The login-offer dialog appears only when the activity is still alive, is a
                    // ForgetPasswordActivity, and the stored OEM type equals "JSDX"; every other
                    // success closes the screen.
                    if (context != null && !context.isFinishing() && "JSDX".equals(OemConstantSharedPreference.getOemType(context)) && context instanceof ForgetPasswordActivity) {
                        showResetPasswordSuccess(context, userName, newPassWord);
                    }else {
                        context.finish();
                    }
                    
                } else {
                    // A failed request with a server "msg" shows that text; with no message, the
                    // generic failure string is shown.
                    if(result != null && result.get("msg") != null) {
                        ToastUtil.ToastLengthLong(context, result.get("msg").toString());
                    } else {
                        ToastUtil.ToastLengthLong(context, context.getString(R.string.str_operate_fail));
                    }

                }
            }
        }, null);

    }
    
    /**
     * @Description:恭喜重设密码成功
     */
    private void showResetPasswordSuccess(Activity activity, final String username, final String newPwd){
    	// The activity is stored so the anonymous button callbacks below can start the login
    	// screen and finish it.
    	mActivity = activity;
    	new MaterialDialog.Builder(mActivity)
    			.title(R.string.str_tip)
    			.content(R.string.str_reset_password_success_tip)
    			.positiveTxt(R.string.str_login_now)
    			.negativeTxt(R.string.str_i_already_know)
    			.autoDismiss(true)
    			.setOnBtnClickListener(new MaterialDialog.BtnClickCallback(){
    				
    				@Override
    				public void onPositive(MaterialDialog countingDown) {
    					super.onPositive(countingDown);

    					// Passes the username and new password as extras, so the login screen can
    					// be pre-filled.
    					Intent intent = new Intent();
    					intent.putExtra("username", username);
    					intent.putExtra("password", newPwd);
    					// The target is given as an explicit component by class name, so it
    					// resolves at run time and must exist in the installed app.
    					intent.setComponent(new ComponentName(mActivity, "com.lanveno.tylw.parent.activity.ParentLoginActivity"));
    					mActivity.startActivity(intent);

    					mActivity.finish();
    				};
    				
    				@Override
    				public void onNegative(MaterialDialog countingDown) {
    					super.onNegative(countingDown);
    					// Either button leaves the reset screen; only the positive button also
    					// opens login.
    					mActivity.finish();
    				};
    			})
    			.show();
    }

    /*
     * 显示加载数据的提示 
     */
    public void showLoadingDialog(Context context, String msg) {
        // MDialogUtil receives the current dialog and returns the one to keep.
        mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, null);
        
    }

    /*
     * 隐藏加载数据的提示 
     */
    public void hideLoadingDialog() {
        // Closes whatever dialog showLoadingDialog last stored.
        MDialogUtil.hideLoading(mLoadingDialog);
    }
}
