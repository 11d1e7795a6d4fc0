/*
 * Binds a new phone number to the parent account after an SMS code check. Tapping the code button
 * validates the number and asks RegisterControl to send a code; mSendVerifyCodeResult then stores
 * the code and the number it went to, starts a 180-second button countdown and schedules the
 * code's expiry on mHandler. An SMS receiver registered in setValue fills the code field
 * automatically and is unregistered in onDestroy. On confirm, a matching code lets
 * ModifyParentPhoneControl upload the stored number with the saved login name and password.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ModifyParentPhoneControl;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.control.RegisterControl;
import com.melsarel.library.receiver.ParentSmsManagerReceiver;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Map;

/**
 * 绑定家长手机
 *
 */
public class BindParentPhoneActivity extends BaseCompatActivity{
    
    private EditText mEditUsername;
    private EditText mEditValidCode;
    private Button mBtnValidCode;
    
    /**绑定按钮*/
    private Button btnBind;
    
    private RegisterControl mRegisterControl;

    private ModifyParentPhoneControl modifyParentPhoneControl;
    
    /**接收验证码的手机号*/
    private String username;

    /**验证码*/
    private String validCode;
    
    /**
     * Seconds left in the countdown, shown on the code button and decremented after each display,
     * so it reaches 0 one tick after showing 1.
     */
    private int second;
    
    /** 时间变化事件 */
    private final int WHAT_TIME_TICK_SECOND = 1;
    /** 验证码失效事件 */
    private final int WHAT_VALID_CODE_INVALID = 2;
    /** 倒计时初始时间 */
    private final int INITIAL_VALUE_SECOND = 180;
    /** 验证码失效标识 */
    private final String VALID_CODE_INVALID = "invalid";
    
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bind_parent_phone);
        
        setView();
        
        setValue();
        
        setListener();
    }
    
    private void setView(){
        // 初始化toolbar
        initToolbar(true);
        setTransparentStatusBar();
        
        mEditUsername = (EditText) findViewById(R.id.edit_username);
        mEditValidCode = (EditText) findViewById(R.id.edit_valid_code);
        mBtnValidCode = (Button) findViewById(R.id.btn_valid_code);
        btnBind= (Button) findViewById(R.id.btn_confirm);
    }
    
    /**
     * 设置界面内容
     */
    private void setValue() {
    	this.setTopTitle(R.string.str_modify_parent_phone);
        modifyParentPhoneControl = new ModifyParentPhoneControl(this);
        
        // Send results come back to mSendVerifyCodeResult, so the code and number are stored only
        // once the server reports success.
        mRegisterControl = new RegisterControl(mSendVerifyCodeResult);
        
        // Pairs with the unregister call and the null listener in onDestroy.
        ParentSmsManagerReceiver.registerSMSReceiver(this);
        ParentSmsManagerReceiver.setSmsReceiverListener(smsReceiverListener);
    }
    
    private void setListener(){
        mBtnValidCode.setOnClickListener(listener);
        btnBind.setOnClickListener(listener);
        mEditUsername.setOnFocusChangeListener(focusChangeListener);
    }
    
    /**
     * 监听事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btn_valid_code){
                sendValidCode();
            }else if(v.getId() == R.id.btn_confirm){
                bindParentPhone();
            }
        }
    };
    
    /**
     * 短信监听事件
     */
    private ParentSmsManagerReceiver.SmsReceiverListener smsReceiverListener = new ParentSmsManagerReceiver.SmsReceiverListener() {
        
        @Override
        public void onReceiver(String str) {
            if(!StringUtil.isEmpty(str)){
                mEditValidCode.setText(str);
            }
        }
    };
    
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                //友盟统计
                UMengUtil.onEvent(v.getContext(), v.getContext().getString(R.string.str_umeng_register_phone_edit));
            }
        }
    };
    
    /**
     * 发送验证码事件
     */
    private void sendValidCode() {
        if (checkUsername()) {
            // A fresh six-character random string goes with each request, alongside the trimmed
            // phone number.
            String random6 = String.valueOf(StringUtil.random6String());
            
            mRegisterControl.sendVerificationCode(this, mEditUsername.getText().toString().trim(), random6);
        }
    }
    protected void bindParentPhone() {
    	if (checkValidCode()) {
    		
    		// Sends the number that received the code, held in username, not the current field
    		// text, so editing the field after requesting a code does not change which number is
    		// bound.
    		modifyParentPhoneControl.uploadParentPhone(
    				this, 
    				LibConstantSharedPreference.getParentLoginUserName(this), 
    				username, 
    				LibCommonUtil.getParentLoginPwd(BindParentPhoneActivity.this));
    	}
    	
    }

    /**
     * Returns true only for a non-empty number that RegisterControl.checkPhone accepts, showing a
     * separate toast for each failure; the local username shadows the field and is used only for
     * this check.
     */
    private boolean checkUsername(){
        boolean flag = false;
        String username = mEditUsername.getText().toString().trim();

        // 验证电话号码
        if (StringUtil.isEmpty(username)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_input_phone_please));
        } else if (!mRegisterControl.checkPhone(username)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_input_right_phone_please));
        } else {
            flag = true;
        }

        return flag;
    }
    /**
     * Checks in order: empty input, expired code, mismatch. Before any successful send validCode
     * is null, so any typed code falls to the wrong-code toast; after the 180-second expiry the
     * marker string takes the expired branch even if the old code is typed.
     */
    private boolean checkValidCode() {
        boolean flag = false;
        String strValidCode = mEditValidCode.getText().toString().trim();

        if (StringUtil.isEmpty(strValidCode)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_input_validcode_please));
        } else if (VALID_CODE_INVALID.equals(validCode)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_input_verifycode_time_late));
        } else if (!strValidCode.equals(validCode)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_input_verifycode_wrong));
        } else {
            flag = true;
        }
        return flag;

    }

    /**
     * 倒计时秒数递减
     * @param isInit 是否重新开始倒计时
     */
    private void onTimeTickSecond(boolean isInit) {
        // Trace: with isInit true it shows 180, disables the button, queues a tick in 1000 ms and
        // leaves 179. Ticks continue down to showing 1, leaving 0, and the next tick restores the
        // label and enables the button, about 180 seconds after the start.
        if (isInit) {
            this.second = INITIAL_VALUE_SECOND;
        }
        
        if(this.second <= 0){
        	mBtnValidCode.setText(getString(R.string.str_get_valid_code));
        	mBtnValidCode.setEnabled(true);
        }else{
	        mBtnValidCode.setText(getString(R.string.str_get_verifycode_alert, this.second));
	        mBtnValidCode.setEnabled(false);
	        
	        // Each call queues only the next tick, so the countdown stops by itself once the zero
	        // branch runs.
	        mHandler.sendEmptyMessageDelayed(WHAT_TIME_TICK_SECOND, 1000);
	        
	        this.second--;
        }
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 时间调整走动
            if (msg.what == WHAT_TIME_TICK_SECOND) {
                onTimeTickSecond(false);
            } else if (msg.what == WHAT_VALID_CODE_INVALID) {
                // 验证码失效
                BindParentPhoneActivity.this.validCode = VALID_CODE_INVALID;
            }
        };
    };
    
    /**
     * 发送验证码监听事件
     */
    private RegisterControl.SendVerifyCodeResult mSendVerifyCodeResult = new RegisterControl.SendVerifyCodeResult() {
        @Override
        public void onSendComplete(Map<String, Object> result,String telNum,String validCode) {
            if (RetStatus.isAccessServiceSucess(result)) {
                ToastUtil.ToastLengthShort(BindParentPhoneActivity.this,
                        getString(R.string.str_valide_code_send_already));
                
                // A success with an empty code keeps whatever code was stored before.
                if (!StringUtil.isEmpty(validCode)) {
                    BindParentPhoneActivity.this.validCode = validCode;
                }
                
                BindParentPhoneActivity.this.username = telNum;
                onTimeTickSecond(true);
                // Dropping a pending expiry first gives a resent code the full 180000 ms of
                // validity, instead of letting it expire on the earlier schedule.
                if(mHandler.hasMessages(WHAT_VALID_CODE_INVALID)){
                    mHandler.removeMessages(WHAT_VALID_CODE_INVALID);
                }
                mHandler.sendEmptyMessageDelayed(WHAT_VALID_CODE_INVALID, INITIAL_VALUE_SECOND * 1000);
            } else {
                String exceptionMsg = getString(R.string.str_operate_fail);
                // The server's msg text is shown when the result carries a non-empty one;
                // otherwise the generic failure string is used.
                if (result != null && !StringUtil.isEmpty((String)result.get("msg"))) {
                    exceptionMsg = (String)result.get("msg");
                }

                ToastUtil.ToastLengthShort(BindParentPhoneActivity.this, exceptionMsg);
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        // Undoes both receiver registrations made in setValue before the activity is destroyed.
        ParentSmsManagerReceiver.unregisterSMSReceiver(this);
        ParentSmsManagerReceiver.setSmsReceiverListener(null);
        super.onDestroy();
    }
}
