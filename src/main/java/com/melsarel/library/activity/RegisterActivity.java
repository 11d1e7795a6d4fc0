/*
 * Collects a phone number, an SMS verification code and a password, then submits them for
 * registration through RegisterControl. Pressing the code button checks the number first. For the
 * "GZDX" OEM type it then asks RegisterControl to check the phone's area; otherwise it makes a
 * code with StringUtil.random6String() and asks RegisterControl to send it. The send callback
 * stores the reported code and number, starts a 180-second countdown on the button and schedules a
 * message that marks the code as expired. Registering checks the number, code and password again,
 * requires the number to match the one the code was sent to, and requires the licence box to be
 * ticked. While the screen is alive, an SMS receiver listener fills in the code field.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.ForgetPasswordControl;
import com.melsarel.library.control.RegisterControl;
import com.melsarel.library.receiver.ParentSmsManagerReceiver;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

public class RegisterActivity extends BaseCompatActivity {

    private Button mBtnValidCode; // 获取验证码
    private Button mBtnRegister; // 立即注册按钮
    private EditText mEditUsername; // 用户名
    private EditText mEditValidCode; // 验证码
    private EditText mEditPwd; // 密码
    private CheckBox mCbLicense; // 用户协议复选框
    private TextView mTvLicense; // 用户许可协议
    private TextView mTvUserTips; // 手机号提示语
    private TextView mTvCodeTips; // 验证码提示语
    private TextView mTvKeyTips; // 密码提示语

    private RegisterControl mRegisterControl; // 注册相关的逻辑管理类
    /**
     * Set only in the success callback; register() compares the current input with it, so editing
     * the number after sending blocks registration until a new code is sent.
     */
    private String username; // 用户名，调用发送验证码的接口时赋值
    /**
     * Holds the code from the last successful send, the VALID_CODE_INVALID sentinel once the
     * expiry message fires, or, for GZDX, the user's own input copied in by checkValidCode.
     */
    private String validCode; // 短信验证码，调用发送验证码的接口时赋值

    private final int WHAT_TIME_TICK_SECOND = 1; // 时间轴
    private final int WHAT_VALID_CODE_INVALID = 2; // 验证码失效
    /**
     * Used both as the countdown start in seconds and, times 1000, as the code's lifetime in
     * milliseconds (180 * 1000 = 180000 ms).
     */
    private final int INITIAL_VALUE_SECOND = 180; // 初始化时间
    /**
     * Sentinel written into validCode on expiry; checkValidCode tests for it before any comparison
     * and reports the code as timed out.
     */
    private final String VALID_CODE_INVALID = "invalid";

    /**
     * Parsed from the str_phone_type resource in setValue; it picks the hint in getHintString and
     * is passed to RegisterControl.checkUsername to filter numbers.
     */
    private int phoneType; // 按手机号做筛选
    /**
     * Remaining countdown seconds, reset to 180 on a new send and lowered by one per tick in
     * onTimeTickSecond.
     */
    private int second; // 倒计时（秒）

    /**
     * Attached to the static ParentSmsManagerReceiver in setValue and detached in onDestroy; an
     * empty code is ignored so it never clears what the user typed.
     */
    private ParentSmsManagerReceiver.SmsReceiverListener smsReceiverListener = new ParentSmsManagerReceiver.SmsReceiverListener() {

        /**
         * 收取短信时，自动将验证码填充
         * 
         * @param strReplaceCode
         */
        public void onReceiver(String strReplaceCode) {
            if (!StringUtil.isEmpty(strReplaceCode)) {
                mEditValidCode.setText(strReplaceCode);
            }
        }
    };

    /* 手机号文本框焦点监听事件 */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Logs the analytics event only when the number field gains focus, not when it loses
            // it.
            if (hasFocus) {
                UMengUtil.onEvent(v.getContext(), v.getContext().getString(R.string.str_umeng_register_phone_edit));
            }
        }
    };

    /* 按钮点击的事件 */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the code button, the register button and the licence text, told
            // apart by view id.
            if (v.getId() == R.id.btn_valid_code) {
                // 发送验证码
                sendValidCode();
            } else if (v.getId() == R.id.btn_register) {
                // 注册
                register();
            } else if (v.getId() == R.id.tv_license) {
                // 用户协议
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The licence address from OEM preferences and the agreement title reach
                // UserAgreementActivity as the "url" and "title" extras.
                bundle.putString("url", OemConstantSharedPreference.getLicenceAddress(RegisterActivity.this));
                bundle.putString("title", RegisterActivity.this.getString(R.string.str_useragreement));
                intent.putExtras(bundle);
                intent.setClass(RegisterActivity.this, UserAgreementActivity.class);
                RegisterActivity.this.startActivity(intent);
            }
        }
    };

    /**
     * Created without a Looper, so it runs on the thread that builds the activity; it carries both
     * the one-second countdown ticks and the single expiry event.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == WHAT_TIME_TICK_SECOND) {

                // Passing false carries on from the current second instead of resetting to 180;
                // each call posts the next tick itself.
                onTimeTickSecond(false);

            } else if (msg.what == WHAT_VALID_CODE_INVALID) {

                // 验证码失效
                validCode = VALID_CODE_INVALID;
            }
        };
    };

    /* 发送短信后回调接口 */
    private RegisterControl.SendVerifyCodeResult mSendVerifyCodeResult = new RegisterControl.SendVerifyCodeResult() {

        @Override
        public void onSendComplete(Map<String, Object> map, String strNumber, String validateCode) {
            if (RetStatus.isAccessServiceSucess(map)) {
                // 1、发送成功后，弹框提示界面
                mRegisterControl.showSendVaildSuccessedDialog(RegisterActivity.this, strNumber);
                // 2、验证码有效期为3分钟
                if (!StringUtil.isEmpty(validateCode)) {
                    // Overwritten only when a non-empty code comes back; otherwise the previous
                    // value, possibly the expiry sentinel, stays.
                    RegisterActivity.this.validCode = validateCode;
                }
                // 3、当前的手机号
                RegisterActivity.this.username = strNumber;
                // 4、时间轴的开始
                onTimeTickSecond(true);
                // 5、验证码失效刷新
                if (mHandler.hasMessages(WHAT_VALID_CODE_INVALID)) {
                    // Dropping a pending expiry first restarts the 180 s window from this send, so
                    // an earlier send cannot expire the new code early.
                    mHandler.removeMessages(WHAT_VALID_CODE_INVALID);
                }
                mHandler.sendEmptyMessageDelayed(WHAT_VALID_CODE_INVALID, INITIAL_VALUE_SECOND * 1000);
            } else {
                // 发送失败后
                String strDisplayMsg = getString(R.string.str_operate_fail);
                // Falls back to the generic failure text when the map is null or has no non-empty
                // "msg"; the cast expects "msg" to be a String.
                if (map != null && !StringUtil.isEmpty((String) map.get("msg"))) {
                    strDisplayMsg = (String) map.get("msg");
                }
                ToastUtil.ToastLengthShort(RegisterActivity.this, strDisplayMsg);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must run before setValue and setListener, which use the views; setValue also
        // creates mRegisterControl, which the click checks rely on.
        setContentView(R.layout.register);
        // 1、界面控件处理
        setView();
        // 2、界面数据处理
        setValue();
        // 3、界面按钮事件
        setListener();
    }

    private void setView() {
        initToolbar(true);
        setTransparentStatusBar();

        mEditUsername = (EditText) findViewById(R.id.edit_username);
        mEditValidCode = (EditText) findViewById(R.id.edit_valid_code);
        mEditPwd = (EditText) findViewById(R.id.ed_pwd);
        mBtnValidCode = (Button) findViewById(R.id.btn_valid_code);
        mCbLicense = (CheckBox) findViewById(R.id.cb_license);
        mTvLicense = (TextView) findViewById(R.id.tv_license);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mTvUserTips = (TextView) findViewById(R.id.tv_tip_username);
        mTvCodeTips = (TextView) findViewById(R.id.tv_tip_valid_code);
        mTvKeyTips = (TextView) findViewById(R.id.tv_tip_password);
    }

    private void setValue() {
        setTopTitle(R.string.str_title_registered);

        // 使“用户许可协议”文字带下划线
        mTvLicense.setText(Html.fromHtml("<u>" + getString(R.string.str_useragreement) + "</u>"));
        // 注册相关的逻辑类
        mRegisterControl = new RegisterControl(mSendVerifyCodeResult);

        // Integer.valueOf throws NumberFormatException if the resource is not an integer string.
        phoneType = Integer.valueOf(getString(R.string.str_phone_type));
        // 根据手机号过滤
        mEditUsername.setHint(getHintString());

        // 注册短信接收类与监听事件

        ParentSmsManagerReceiver.registerSMSReceiver(this);
        ParentSmsManagerReceiver.setSmsReceiverListener(smsReceiverListener);
    }

    private void setListener() {
        mBtnValidCode.setOnClickListener(listener);
        mBtnRegister.setOnClickListener(listener);
        mTvLicense.setOnClickListener(listener);
        mEditUsername.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * 发送验证码
     */
    private void sendValidCode() {
        UMengUtil.onEvent(this, getString(R.string.str_umeng_register_get_verify_code));
        if (checkUsername()) {
            // 发送验证码需要进行如下判断
            if ("GZDX".equals(OemConstantSharedPreference.getOemType(this))) {
                // For GZDX no code is generated here; only the trimmed number is handed to
                // checkPhoneArea.
                mRegisterControl.checkPhoneArea(this, mEditUsername.getText().toString().trim());
            } else {
                // The locally made code goes to sendVerificationCode; the success callback then
                // stores whatever code it reports back.
                String strValidCode = String.valueOf(StringUtil.random6String());
                mRegisterControl.sendVerificationCode(this, mEditUsername.getText().toString().trim(), strValidCode);
            }
        }
    }

    /**
     * 注册
     */
    private void register() {
        UMengUtil.onEvent(this, getString(R.string.str_umeng_register_right_now_button));
        if (checkUsername()) {
            // checkValidCode runs before checkPwd and && stops at the first failure, so when both
            // are wrong only the code tip appears.
            if (checkValidCode() && checkPwd()) {
                // username is null until a send succeeds, so equals fails and the "phone changed"
                // tip appears if no code has been sent yet.
                if (!mEditUsername.getText().toString().trim().equals(username)) {
                    showUserTips(getString(R.string.str_registered_phone_changed));
                } else {
                    mTvUserTips.setVisibility(View.INVISIBLE);
                    // The licence box is checked last, after every field is valid, and only shows
                    // a toast.
                    if (!mCbLicense.isChecked()) {
                        ToastUtil.ToastLengthShort(this, this.getString(R.string.str_read_license_tip));
                    } else {
                        // 提交注册
                        mRegisterControl.register(this, username, validCode, mEditPwd.getText().toString());
                    }
                }
            }
        }
    }

    /**
     * Checks run in order: empty input, then phone format, then the phoneType filter; only the
     * first failure is shown.
     */
    private boolean checkUsername() {
        String strUsername = mEditUsername.getText().toString().trim();
        boolean flag = false;
        if (StringUtil.isEmpty(strUsername)) {
            showUserTips(getString(R.string.str_input_phone_please));
        } else if (!mRegisterControl.checkPhone(strUsername)) {
            showUserTips(getString(R.string.str_input_right_phone_please));
        } else if (!mRegisterControl.checkUsername(phoneType, strUsername)) {
            // The hint text for the allowed number type doubles as the error message.
            showUserTips(getHintString());
        } else {
            mTvUserTips.setVisibility(View.INVISIBLE);
            flag = true;
        }
        return flag;
    }

    private boolean checkPwd() {
        // Unlike the number and code, the password is not trimmed, so spaces count toward the
        // password rule.
        String pwd = mEditPwd.getText().toString();
        boolean flag = false;
        if (StringUtil.isEmpty(pwd)) {
            showKeyTips(getString(R.string.str_input_pwd_not_null));
        } else if (!ForgetPasswordControl.checkPassword(pwd)) {
            showKeyTips(getString(R.string.str_input_pwd_not_fit_standard));
        } else {
            mTvKeyTips.setVisibility(View.INVISIBLE);
            flag = true;
        }
        return flag;
    }

    private boolean checkValidCode() {
        String strValidCode = mEditValidCode.getText().toString().trim();
        boolean flag = false;
        if (StringUtil.isEmpty(strValidCode)) {
            showCodeTips(getString(R.string.str_input_validcode_please));
        } else if (VALID_CODE_INVALID.equals(validCode)) {
            showCodeTips(getString(R.string.str_input_verifycode_time_late));
        } else {
            // Outside GZDX the typed code must equal the stored one, e.g. stored "123456" and
            // typed "123465" fails.
            if (!"GZDX".equals(OemConstantSharedPreference.getOemType(this))) {
                if (!strValidCode.equals(validCode)) {
                    showCodeTips(getString(R.string.str_input_verifycode_wrong));
                } else {
                    flag = true;
                }
            } else {
                // For GZDX no local comparison is made; the typed code is copied into validCode,
                // which register() then submits.
                this.validCode = strValidCode;
                flag = true;
            }
            // The tip is hidden only on success; failures keep the tip set above.
            if (flag) {
                mTvCodeTips.setVisibility(View.INVISIBLE);
            }
        }
        return flag;
    }

    /**
     * 用户名提示文字
     * 
     * @param msg 提示语
     */
    private void showUserTips(String msg) {
        mTvUserTips.setText(msg);
        mTvUserTips.setVisibility(View.VISIBLE);
    }

    /**
     * 验证码提示文字
     * 
     * @param msg 提示语
     */
    private void showCodeTips(String msg) {
        mTvCodeTips.setText(msg);
        mTvCodeTips.setVisibility(View.VISIBLE);
    }

    /**
     * 密码提示文字
     * 
     * @param msg 提示语
     */
    private void showKeyTips(String msg) {
        mTvKeyTips.setText(msg);
        mTvKeyTips.setVisibility(View.VISIBLE);
    }

    private String getHintString() {
        // 0 and any value outside 1 to 3 give the generic hint; for example phoneType 2 yields
        // str_input_yidong.
        return phoneType == 0 ? getString(R.string.str_input_all) :
                    phoneType == 3 ? getString(R.string.str_input_liantong) :
                        phoneType == 2 ? getString(R.string.str_input_yidong) :
                            phoneType == 1 ? getString(R.string.str_input_dianxin) : getString(R.string.str_input_all);
    }

    /**
     * 时间轴
     * 
     * @param isStart 是否开始
     */
    private void onTimeTickSecond(boolean isStart) {
        if (isStart) {
            second = INITIAL_VALUE_SECOND;
        }

        // Trace: a start sets 180, shows 180 and posts a tick, then drops to 179; after 180 ticks
        // second is 0, so the next call restores the text and enables the button.
        if (second <= 0) {
            mBtnValidCode.setText(getString(R.string.str_get_valid_code));
            mBtnValidCode.setEnabled(true);
        } else {
            mBtnValidCode.setText(getString(R.string.str_get_verifycode_alert, second));
            mBtnValidCode.setEnabled(false);
            // The next tick is posted before the decrement, so the label shows the value from
            // before this tick.
            mHandler.sendEmptyMessageDelayed(WHAT_TIME_TICK_SECOND, 1000);
            second--;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static listener stops later SMS from writing into this destroyed activity's
        // field.
        ParentSmsManagerReceiver.unregisterSMSReceiver(this);
        ParentSmsManagerReceiver.setSmsReceiverListener(null);
        super.onDestroy();
    }

    @Override
    protected void onBack() {
        // Cancels a pending expiry when leaving via back; the tick message is left as it is.
        if (mHandler != null && mHandler.hasMessages(WHAT_VALID_CODE_INVALID)) {
            mHandler.removeMessages(WHAT_VALID_CODE_INVALID);
        }
        super.onBack();
    }
}
