/*
 * Handles binding, changing and unbinding the parent account's phone number. The ValidCodeActivity
 * constructor creates a static ValidCodeControl that sends SMS codes and holds the last phone
 * number and code. uploadVerifyCode, removeHandler and isCheckPhoneNumIsCorrect read that static
 * field, so they depend on an instance built that way; the BindParentPhoneActivity constructor
 * does not set it. uploadParentPhone checks, uploads and, on the bind screen, logs in, all as one
 * background chain. Its post step then either shows a success dialog that finishes the screen and
 * logs out, or opens the device manager.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.BindParentPhoneActivity;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.activity.ParentLoginActivity;
import com.lanveno.tylw.parent.factory.ModifyBindEmailFactory;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.LibApplication;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.control.ValidCodeControl;
import com.melsarel.library.entity.Models;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.factory.ModifyParentPhoneFactory;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

public class ModifyParentPhoneControl
{
	private Dialog mLoadingDialog;
	private ValidCodeActivity modifyParentPhoneActivity;
    private BindParentPhoneActivity mBindParentPhoneActivity;

	/**
	 * Static and shared by all instances; each ValidCodeActivity-based construction replaces it.
	 */
	public static ValidCodeControl verifyCodeControl;

	/**
	 * Passed as the check type to checkPhoneAndEmailBind, where ModifyEmailControl passes 0 for
	 * email.
	 */
	private final static int USER_PHONE_CHECK = 1;

	private static final String SEND_SMS = "send_sms";//发送验证码请求
    private static final String BIND_PHONE = "bind_phone";//绑定手机号
    private static final String UPDATE_PHONE = "update_phone";//换绑手机号

	public ModifyParentPhoneControl(ValidCodeActivity mValidCodeActivity)
	{
		modifyParentPhoneActivity = mValidCodeActivity;
		// Replaces the shared code controller, so any code state held by a previous instance is no
		// longer reachable through this field.
		verifyCodeControl = new ValidCodeControl(modifyParentPhoneActivity);

	}

    /**
     * Leaves modifyParentPhoneActivity and verifyCodeControl untouched, so this instance's result
     * handling follows the bind-screen path.
     */
    public ModifyParentPhoneControl(BindParentPhoneActivity mBindParentPhoneActivity)
    {
        this.mBindParentPhoneActivity = mBindParentPhoneActivity;
    }
	
	/**
	 * @Title: showLoadingDialog
	 * @param context
	 * @param content
	 * @Description: 显示Loading
	 */
	public void showLoadingDialog(Context context, String content)
	{
		if (StringUtil.isEmpty(content))
		{
			content = context.getString(R.string.str_loading_tip_msg);
		}
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, content);
	}

	/**
	 * @Title: hideLoadingDialog
	 * @Description: 隐藏Loading
	 */
	public void hideLoadingDialog()
	{
		// 保证Loading能隐藏
		MDialogUtil.hideLoading(mLoadingDialog);
	}

    /**
     * 短信验证码发送
     * @param context
     * @param phoneNum
     * @param random6
     */
	public void uploadVerifyCode(Activity context,final String phoneNum, final String random6)
	{
		// Delegates to the shared controller, which records the phone number and code that
		// isCheckPhoneNumIsCorrect later compares against.
		verifyCodeControl.uploadVerifyCode(context,phoneNum, random6);
	}

	public void removeHandler()
	{
		verifyCodeControl.removeHandler();
	}
	
	/**
	 * @Title: uploadParentPhone
	 * @param context
	 * @param username
	 * @param phone
	 * @param pwd
	 * @Description: 验证手机号是否已经被绑定和上传手机号到服务器
	 */
	public void uploadParentPhone(final Activity context, final String username, final String phone, final String pwd)
	{
		
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
		{

			@Override
			public Void call()
			{
				showLoadingDialog(context, null);

				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
		{

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener)
			{
				// Each step runs only if the one before returned "ret" 0. callData always ends up
				// as the result of the last step that ran, so the post step judges the whole chain
				// by it.
				Map<String, Object> callData = new ModifyBindEmailFactory().checkPhoneAndEmailBind(context, username, phone, USER_PHONE_CHECK);// 验证手机号是否被绑定过
				Map<String, Object> previousCallData = callData;// 将前次的请求结果赋值给临时变量
				
				if (Integer.valueOf(callData.get("ret").toString()) == 0)// 将返回的结果值转换为整型，如果值为0的话说明手机号验证通过
				{
					previousCallData = new HashMap<String, Object>();
					callData = new HashMap<String, Object>();

					previousCallData = new ModifyParentPhoneFactory().uploadParentPhone(context, username, phone, pwd);

					callData = previousCallData;
					
					if (Integer.valueOf(previousCallData.get("ret").toString()) == 0)// 将返回的结果值转换为整型，如果值为0的话说明手机号绑定成功
					{
						if (mBindParentPhoneActivity != null && !mBindParentPhoneActivity.isFinishing())
						{
							// 登陆
							UserEntity user = new UserEntity();
							user.setUserName(phone);
							user.setPassword(pwd);
							user.setMode(1);
							user.setType(OemConstantSharedPreference.getApkOemType(context));
							// On the bind screen the login result replaces the upload result, so a
							// failed login is reported even though the phone was bound. The login
							// uses mode 1 and the app's OEM type.
							callData = new LoginFactory().login(context, user);
						}
					}
				}
				
				return callData;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
		{

			@Override
			public void handle(Map<String, Object> callData)
			{
				hideLoadingDialog();
				if (callData == null || callData.size() <= 0)
				{
					return;
				}
				
				int ret = Integer.valueOf(callData.get("ret").toString());
				
				if (ret != 0)
				{
					// ret -35 shows a fixed local string instead of the server's "msg".
					if (Integer.valueOf(callData.get("ret").toString()) == -35)
					{
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_phone_not_right));
					}
					else
					{
						ToastUtil.ToastLengthLong(context, callData.get("msg").toString());
					}
				}
				else
				{
					// Saves the new phone locally before any screen is notified, so both the
					// modify path and the bind path see it.
					LibConstantSharedPreference.setBindPhone(context, phone);

                    if (modifyParentPhoneActivity != null)
                    {
                        modifyParentPhoneActivity.finishModify();
                        String tip = modifyParentPhoneActivity.getString(R.string.str_phone_bind_success_tip, phone);
                        if (!modifyParentPhoneActivity.isFinishing())
                        {
                            showOperateSuccessDialog(modifyParentPhoneActivity, tip);
                        }
                        else
                        {
                            ToastUtil.ToastLengthLong(context, tip);
                        }

                    }
					
					// Bind-screen success: it opens device management, clears the parent-exit
					// flag, closes this screen and removes the login activity from the
					// application's list.
					if (mBindParentPhoneActivity != null && !mBindParentPhoneActivity.isFinishing())
					{
						ToastUtil.ToastLengthShort(context, context.getResources().getString(R.string.str_bound_successful));
                        StartActivityUtil.startActivity(context, ParentDeviceManageActivity.class);
                        LibConstantSharedPreference.setParentExit(context, false);
                        mBindParentPhoneActivity.finish();
                        LibApplication.getInstance().removeActivity(ParentLoginActivity.class.getSimpleName());
					}
				}
			}
		}, null);
	}

    /**
     * @param modifyPwd
     * @param phoneNum
     * @param valCode
     * @return
     * @Description: 检验手机号、验证码是否正确
     */
    public boolean isCheckPhoneNumIsCorrect(String modifyPwd, String phoneNum, String valCode)
    {
        boolean flag = false;
        // The number the last SMS code was sent to, read from the shared controller.
        String regPhoneNum = ModifyParentPhoneControl.verifyCodeControl.getPhoneNum();

        // Checks run in a fixed order and stop at the first failure: password, phone, whether a
        // code was requested, whether the phone is unchanged since then, and finally the code
        // itself.
        if (StringUtil.isNullOrInfiniteEmpty(modifyPwd))
        {
            ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getString(R.string.str_input_pwd_not_null));
        }
        else if (StringUtil.isNullOrInfiniteEmpty(phoneNum))
        {
            ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getString(R.string.str_forget_pwd_not_null));
        }
        else if (StringUtil.isEmpty(regPhoneNum))
        {
            ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getString(R.string.str_get_verify_code_first));
        }
        else if (!regPhoneNum.equals(phoneNum))
        {
            ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getString(R.string.str_registered_phone_changed));
        }
        else
        {
            // The literal "invalid" is treated as the expired marker and is tested before the
            // comparison with valCode.
            if (verifyCodeControl.getVerifyCode().equals("invalid"))
            {
                ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getResources().getString(R.string.str_input_verifycode_time_late));
            }
            else if (!verifyCodeControl.getVerifyCode().equals(valCode))
            {
                ToastUtil.ToastLengthLong(modifyParentPhoneActivity, modifyParentPhoneActivity.getResources().getString(R.string.str_input_verifycode_wrong));
            }
            else
            {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * @param context
     * @param username
     * @param phone
     * @param pwd
     * @Title: removeBindPhone
     * @Description: 解除手机号绑定
     */
    public void removeBindPhone(final Activity context, final String username, final String phone, final String pwd)
    {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
        {

            @Override
            public Void call()
            {
                showLoadingDialog(context, null);

                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
        {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener)
            {
                // Makes the same upload call as binding, with no bound-check and no login step.
                Map<String, Object> callData =  new ModifyParentPhoneFactory().uploadParentPhone(context, username, phone, pwd);

                return callData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {

            @Override
            public void handle(Map<String, Object> callData)
            {
                hideLoadingDialog();
                if (callData == null || callData.size() <= 0)
                {
                    return;
                }

                int ret = Integer.valueOf(callData.get("ret").toString());

                if (ret != 0)
                {
                    ToastUtil.ToastLengthLong(context, callData.get("msg").toString());
                }
                else
                {
                    // Stores the given phone as the bound phone after unbinding succeeds.
                    LibConstantSharedPreference.setBindPhone(context, phone);

                    if (modifyParentPhoneActivity != null)
                    {
                        modifyParentPhoneActivity.finishModify();
                        // The success text names the parent user name from preferences rather than
                        // the phone.
                        String tip = modifyParentPhoneActivity.getString(R.string.str_phone_unbind_success_tip, ParentConstantSharedPreference.getParentUserName(context));
                        if (!modifyParentPhoneActivity.isFinishing())
                        {
                            showOperateSuccessDialog(context, tip);
                        }
                        else
                        {
                            ToastUtil.ToastLengthLong(context, tip);
                        }

                    }
                }
            }
        }, null);
    }

	/**
	 * @Title: showOperateSuccessDialog
	 * @param str
	 * @Description: 操作成功提示框
	 */
    private void showOperateSuccessDialog(Context context, String str)
    {
        // Neither touching outside nor cancel closes the dialog, and the key listener below
        // swallows Back, so the only exit is the positive button.
        MaterialDialog operateSuccDialog = new MaterialDialog.Builder(context)
                .title(R.string.str_tip)
                .content(str)
                .positiveTxt(R.string.str_i_already_know)
                .cancelOnTouchOutside(false)
                .cancelable(false)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        super.onPositive(dialog);
                        if (modifyParentPhoneActivity != null && !modifyParentPhoneActivity.isFinishing())
                        {
                            modifyParentPhoneActivity.finish();
                        }

                        // Logs out after the success dialog, so the user signs in again with the
                        // changed binding.
                        ParentDeviceMangerControl.logout(modifyParentPhoneActivity);
                    }
                }).build();

        // Except on the model matched as "M355", the window is given the system-alert type so that
        // it can appear above other windows.
        if (!Models.isModel("M355"))
        {
            operateSuccDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        operateSuccDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Returns true for Back only, consuming it; every other key goes on to normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                }
                return false;
            }
        });
        operateSuccDialog.show();

    }
}
