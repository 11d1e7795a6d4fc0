/*
 * Runs the email-binding screen: it validates input locally, makes server calls and tracks the
 * verification code that was sent. Each server call goes through AsyncTaskEmulate in three steps:
 * a prepare step shows the loading dialog, a background step calls ModifyBindEmailFactory, and a
 * post step hides the dialog and reacts to the "ret" field of the result map. The last email and
 * code sent are kept in static fields, so every instance shares them. A Handler marks the code
 * expired after 180 seconds and steps the button countdown. modifyBindEmailSendVercode must
 * succeed before modifyEmailAndVercode can return true, because the typed email must match the
 * stored one.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ModifyEmailActivity;
import com.lanveno.tylw.parent.entity.EmailEntity;
import com.lanveno.tylw.parent.factory.ModifyBindEmailFactory;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.control.RegisterControl;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.Map;
import java.util.Timer;

/**
 * @Description: 修改绑定邮箱的控制类
 */
public class ModifyEmailControl
{ 
	private final static int USER_EMAIL_CHECK = 0;
	/**
	 * Sentinel written into sendVercode when the code expires, so the check can tell an expired
	 * code from a wrong one.
	 */
	public final static String VALID_CODE_INVALID = "invalid";//验证码已过期，重新获取
	private ModifyEmailActivity modifyEmailActivity;
	private Dialog mLoadingDialog;
	private Timer timer;
	/**
	 * Static, so the email survives this control and its activity, and any later instance compares
	 * against it.
	 */
	private static String sendEmail = "";//保存发送验证码的邮箱
    private static String sendVercode = "";//保存发送的验证码
    private Button btnValidCode;
    private int timeKeeping = 60;
	private String phoneNum;//注册的手机号
	
	/**
	 * Message that drives the countdown: each tick redraws the button and queues the next tick.
	 */
	private static final int WHAT_TIME_TICK_SECOND = 1;//倒计时
	
	private static final int WHAT_VALID_CODE_INVALID = 2;//验证码过期
	
	/**
	 * Lifetime in seconds (180) used both as the countdown start and, times 1000, as the expiry
	 * delay in milliseconds.
	 */
	private static final int INITIAL_VALUE_SECOND = 3 * 60;//获取验证码的有效时长（3分钟）
	
	private int second;
	
	private ValidCodeActivity activity;
	
	/**
	 * @Title: 构造函数
	 * @Description: 构造函数初始化实例
	 */
	public ModifyEmailControl(ValidCodeActivity modifyEmailActivity)
	{
		// Stays null when the screen is not a ModifyEmailActivity; the post steps below then skip
		// their follow-up work, and no countdown is started after a send.
		this.modifyEmailActivity = modifyEmailActivity instanceof ModifyEmailActivity ? (ModifyEmailActivity) modifyEmailActivity : null;
		this.activity = modifyEmailActivity;
		// The activity must not be null here, since its code button is read at once and used by
		// every countdown tick.
		btnValidCode = activity.getBtnValidCode();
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
		MDialogUtil.hideLoading(mLoadingDialog);
	}
	
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that creates this
	 * control. Both the repeating tick and the one-shot expiry message pass through it.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == WHAT_TIME_TICK_SECOND)
			{
				onTimeTickSecond(false);
			}
			else if (msg.what == WHAT_VALID_CODE_INVALID)
			{
				sendVercode = VALID_CODE_INVALID;
			}
		};
	};
	
	/**
	 * 获取邮箱
	 * @return
	 */
	public String getSendEmail() {
        return sendEmail;
    }

	/**
	 * 获取验证码
	 * @return
	 */
    public String getSendVercode() {
        return sendVercode;
    }
    
    /**
     * @Title: modifyBindEmailSendVercode
     * @Description: 上传邮箱、验证码等信息
     */
    public void modifyBindEmailSendVercode(final Activity context, final EmailEntity emailEntity) {
        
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
                Map<String, Object> callData = new ModifyBindEmailFactory().upLoadModifyEmailVercode(context, emailEntity);
                return callData;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {

            @Override
            public void handle(Map<String, Object> callData)
            {
                hideLoadingDialog();
                // A "ret" of 0 counts as success. The code that is stored is the content of the
                // entity that was sent, not a value returned by the server.
                if (Integer.valueOf(callData.get("ret").toString()) == 0)
                {
                    sendEmail = emailEntity.getEmail();
                    sendVercode = emailEntity.getContent();
                    if(modifyEmailActivity != null)
                    {
                        // sendVaildCodeResult re-checks the map with RetStatus before it shows the
                        // dialog and starts the countdown.
                        sendVaildCodeResult(callData, sendEmail, sendVercode);
                    }
                }
                else
                {
                    if(context != null && callData.get("msg") != null)
                    {
                        ToastUtil.ToastLengthLong(context, callData.get("msg").toString());
                    }
                }
            }
        }, null);
    }
	
    /**
     * @Title: uploadEmail
     * @Description: 上传邮箱
     */
	public void uploadEmail(final Activity context, final String username, final String email)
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
				// USER_EMAIL_CHECK (0) asks the server whether the email is already bound. Only if
				// that check passes is the email uploaded; otherwise the check's own result
				// reaches the post step, and its message is shown.
				Map<String, Object> callData = new ModifyBindEmailFactory().checkPhoneAndEmailBind(context, username, email, USER_EMAIL_CHECK);

				if (RetStatus.isAccessServiceSucess(callData))
				{
					callData = new ModifyBindEmailFactory().uploadEmail(context, username, email);
				}
				
				return callData;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
		{

			@Override
			public void handle(Map<String, Object> callData)
			{
				hideLoadingDialog();
				if (callData == null || callData.size() <= 0 || modifyEmailActivity == null)
				{
					return;
				}

				int ret = Integer.valueOf(callData.get("ret").toString());
				
				if (ret == 0)
				{
					// Sets the "modifyEmailSuccess" flag in shared preferences before the screen
					// finishes, so the flag records the successful change.
					SharedPreferenceUtil.setBooleanValue(modifyEmailActivity, "modifyEmailSuccess", true);
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_bound_successful));
					modifyEmailActivity.finish();
				}
				else
				{
					ToastUtil.ToastLengthLong(context, callData.get("msg").toString());
				}
			}
		}, null);
	}
	
	/**
	 * @Title: unbindEmail
	 * @param context
	 * @param email
	 * @Description: 解绑邮箱地址
	 */
	public void unbindEmail(final Activity context, final String username, final String email)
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
				// Makes the same upload call as uploadEmail, but without the prior binding check.
				Map<String, Object> callData = new ModifyBindEmailFactory().uploadEmail(context, username, email);
				
				return callData;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
		{

			@Override
			public void handle(Map<String, Object> callData)
			{
				hideLoadingDialog();
				// Returns silently if the screen is gone or RetStatus rejects the result, so no
				// toast appears in those cases.
				if (modifyEmailActivity == null || modifyEmailActivity.isFinishing() || !RetStatus.isAccessServiceSucess(callData))
				{
					return;
				}

				int ret = Integer.valueOf(callData.get("ret").toString());
				
				if (ret == 0)
				{
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_operate_success));
					SharedPreferenceUtil.setBooleanValue(modifyEmailActivity, "modifyEmailSuccess", true);
					modifyEmailActivity.onUnbindComplete();
				}
				else
				{
					ToastUtil.ToastLengthLong(context, callData.get("msg").toString());
				}
			}
		}, null);
	}
	
	/**
	 * @Title: modifyBindEmail
	 * @param newEmail
	 * @param oldEmail
	 * @return
	 * @Description: 检查邮箱地址是否满足要求
	 */
	public boolean modifyBindEmail(Activity context, String newEmail, String oldEmail)
	{
	    // Returns true only for a non-empty, well-formed email that differs from oldEmail. Each
	    // failure shows its own toast; for example, typing the current address shows the "same
	    // email" message and returns false.
	    boolean success = false;
		if (!StringUtil.isEmpty(newEmail))
		{
			if (StringUtil.commonlyUsedEmail(newEmail))
			{
				if (newEmail.equals(oldEmail))
				{
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_modify_email_same));
				}
				else
				{
                    success = true;
				}
			}
			else
			{
				ToastUtil.ToastLengthLong(context, context.getString(R.string.str_pattern_wrong));
			}
		}
		else
		{
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_modify_email_null));
		}
		
        return success;
	}
	
	/**
	 * @param context 
	 * @Title: modifyEmailAndVercode
	 * @Description: 验证输入邮箱与验证码是否正确
	 */
	public boolean modifyEmailAndVercode(Context context, String email, String verCode)
	{
		boolean flag = false;
		if (StringUtil.isEmpty(email))
		{
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_modify_email_input_hint));
		}
		else if (StringUtil.isEmpty(verCode))
		{
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_validcode_please));
		}
		else if (getSendEmail().equals(email))
		{
			if (getSendVercode().equals(verCode))
			{
				flag = true;
			}
			else if (getSendVercode().equals(VALID_CODE_INVALID))
			{
				ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_verifycode_time_late));
			}
			else
			{
				ToastUtil.ToastLengthLong(context, context.getString(R.string.str_input_verifycode_wrong));
			}
		}
		else
		{
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_get_valid_code_first));
		}
		
		return flag;
	}
	
	/**
	 * @Title: onTimeTickSecond
	 * @param type
	 * @Description: 倒计时
	 */
	private void onTimeTickSecond(boolean type)
	{
		// true restarts the count at 180. The repeating ticks from the Handler pass false and only
		// count down.
		if (type)
		{
			second = INITIAL_VALUE_SECOND;
		}
		// Example: starting from 180, the button shows 180, then 179 a second later, and so on
		// down to 1, after which second is 0. The next tick re-enables the button and marks the
		// code expired.
		if (second <= 0)
		{
			btnValidCode.setText(activity.getString(R.string.str_get_valid_code));
			btnValidCode.setEnabled(true);
            sendVercode = VALID_CODE_INVALID;
		}
		else
		{
			btnValidCode.setText(activity.getString(R.string.str_get_verifycode_alert, second));
			btnValidCode.setEnabled(false);
			// Queues the next tick one second later; the countdown keeps going only through this
			// re-posting.
			mHandler.sendEmptyMessageDelayed(WHAT_TIME_TICK_SECOND, 1000);
			second--;
		}
	}
	
	/**
	 * @Title: sendVaildCodeResult
	 * @Description: 短信验证码发送结果
	 */
	private void sendVaildCodeResult(Map<String, Object> callData, String phone, String random6)
	{
		if (RetStatus.isAccessServiceSucess(callData))
		{
			new RegisterControl().showSendVaildSuccessedDialog(activity, phone);
			if (!StringUtil.isEmpty(random6))
			{
				// Overwrites the stored code only when a non-empty one is passed in, so an empty
				// argument keeps the current value.
				sendVercode = random6;
			}
			// Despite the names, this method is called with the email, so the email is what gets
			// stored and passed to setUsername.
			phoneNum = phone;
			activity.setUsername(phone);
			onTimeTickSecond(true);
			// Clears any pending expiry so that only the latest send's 180-second timer can
			// invalidate the code.
			if (mHandler.hasMessages(WHAT_VALID_CODE_INVALID))
			{
				mHandler.removeMessages(WHAT_VALID_CODE_INVALID);
			}
			mHandler.sendEmptyMessageDelayed(WHAT_VALID_CODE_INVALID, INITIAL_VALUE_SECOND * 1000);
		}
		else
		{
			String message = activity.getString(R.string.str_operate_fail);
			// Uses the server's "msg" when there is one; otherwise falls back to the generic
			// failure string.
			if (callData != null && !StringUtil.isEmpty((String) callData.get("msg")))
			{
				message = (String) callData.get("msg");
			}
			ToastUtil.ToastLengthShort(activity, message);
		}
	}
	
	/**
	 * @Title: removeHandler
	 * @Description: handler处理消息不及时, 需要移除该消息
	 */
	public void removeHandler()
	{
		// Only the expiry message is removed; any queued countdown tick is left in the queue.
		if(mHandler != null && mHandler.hasMessages(WHAT_VALID_CODE_INVALID))
		{
			mHandler.removeMessages(WHAT_VALID_CODE_INVALID);
		}
	}
}
