/*
 * Lets the user bind a new phone number, confirmed with their password and an SMS code, or remove
 * the bound number. setValue reads the bound number from preferences to decide whether its row is
 * shown. It also registers an SMS receiver whose listener fills the code field, and onDestroy
 * unregisters that receiver. The get-code button checks the number and asks
 * ModifyParentPhoneControl to send a code. The toolbar action button submits once the control's
 * check passes. finishModify records success and reruns setValue to refresh the view.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ModifyParentPhoneControl;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.receiver.ParentSmsManagerReceiver;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;

/**
 * 添加或修改家长手机号码
 */
public class ModifyParentPhoneActivity extends ValidCodeActivity {
    private EditText editPwd,editPhoneNum, editInputCode;
    private Button btnGetCode, btnComfirm, btnRemoveBind;
    private LinearLayout llyShowBindPhone;
    private WidgetOnClickListener listener;
    private TextView tvParentPhone,tvChangeBindTip;
    private ModifyParentPhoneControl modifyParentPhoneControl;
    /**
     * The parent user name from preferences, sent with every upload and unbind call.
     */
    private String username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_parent_phone);
        setView();
        setValue();
        setListener();
    }

    private void setListener() {
        listener = new WidgetOnClickListener();
        // The toolbar action button gets its own listener instance in setValue.
        btnGetCode.setOnClickListener(listener);
        btnRemoveBind.setOnClickListener(listener);
    }

    private void setValue() {
        setTopTitle(R.string.str_modify_parent_phone);
        // An icon-only action button; its clicks reach the submit branch of WidgetOnClickListener
        // through its resource id.
        setActBtn(R.drawable.ic_action_selected,null,new WidgetOnClickListener());
        username = ParentConstantSharedPreference.getParentUserName(this);
        modifyParentPhoneControl = new ModifyParentPhoneControl(this);

        String bindPhone = LibConstantSharedPreference.getBindPhone(this);
        // Without a bound number, the row and tip are hidden and the password field gets a
        // 45-pixel top margin.
        if(StringUtil.isEmpty(bindPhone)) {
            llyShowBindPhone.setVisibility(View.GONE);
            tvChangeBindTip.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editPwd.getLayoutParams();
            lp.topMargin = 45;
            editPwd.setLayoutParams(lp);
        }else  {
            tvParentPhone.setText(bindPhone);
        }
        // Registered here and released in onDestroy; the listener fills the code field from
        // incoming messages.
        ParentSmsManagerReceiver.registerSMSReceiver(this);
        ParentSmsManagerReceiver.setSmsReceiverListener(smsReceiverListener);
    }

    private void setView() {
        initToolbar(true);
        setTransparentStatusBar();
        editPwd = (EditText) findViewById(R.id.input_password);
        editPhoneNum = (EditText) findViewById(R.id.input_new_phone);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        editInputCode = (EditText) findViewById(R.id.edit_input_code);
        btnComfirm = (Button) findViewById(R.id.btn_confirm);
        llyShowBindPhone = (LinearLayout) findViewById(R.id.lly_show_parent_phone);
        tvParentPhone = (TextView) findViewById(R.id.tv_parent_num);
        btnRemoveBind = (Button) findViewById(R.id.btn_remove_bind);
        tvChangeBindTip = (TextView) findViewById(R.id.tv_change_phone_tip);
        editPwd.setFocusable(true);
        editPwd.setFocusableInTouchMode(true);
        editPwd.requestFocus();
        // Keeps the keyboard open on the password field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /**
     * 获取编辑框密码信息
     */
    public String getPwdInput() {
        return editPwd.getText().toString();
    }

    /**
     * 获取编辑框手机号码信息
     */
    public String getPhoneNumInput() {
        return editPhoneNum.getText().toString();
    }



    @Override
    public Button getBtnValidCode() {
        return btnGetCode;
    }

    @Override
    public void finishModify() {
        // Stores a true flag under modifyPhoneSuccess, then reruns setValue. That re-reads the
        // bound number and also repeats the title, action button, control and SMS receiver setup.
        SharedPreferenceUtil.setBooleanValue(this, "modifyPhoneSuccess", true);
        setValue();
    }

    public void showRemoveBindConfirmDialog(Context context) {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.str_remove_bind_tip))
                .content(context.getString(R.string.str_remove_bind_ok))
                .autoDismiss(true)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Unbinds with the user name, an empty number and the stored login
                        // password rather than the typed one.
                        modifyParentPhoneControl.removeBindPhone(ModifyParentPhoneActivity.this,
                                username, "",
                                LibCommonUtil.getParentLoginPwd(ModifyParentPhoneActivity.this));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and clears the listener before the superclass call, so no
        // further message reaches this screen.
        ParentSmsManagerReceiver.unregisterSMSReceiver(this);
        ParentSmsManagerReceiver.setSmsReceiverListener(null);
        super.onDestroy();
    }

    @Override
    protected void onBack() {
        // Removes the control's handler before the base class handles going back.
        modifyParentPhoneControl.removeHandler();
        super.onBack();
    }

    private class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == btnGetCode) { //发送验证码
                // Empty input and an invalid number each show their own long toast. A valid number
                // is sent through uploadVerifyCode with a fresh random6String value.
                if (!StringUtil.isNullOrInfiniteEmpty(getPhoneNumInput())) {  //不为空
                    if (StringUtil.isCellphone(getPhoneNumInput())) {  //手机号码正确
                        modifyParentPhoneControl.uploadVerifyCode(ModifyParentPhoneActivity.this,
                                getPhoneNumInput(),
                                String.valueOf(StringUtil.random6String()));
                    } else {  //手机号码不正确
                        ToastUtil.ToastLengthLong(ModifyParentPhoneActivity.this
                                , getString(R.string.str_input_phone_not_right));
                    }
                } else {  //输入为空
                    ToastUtil.ToastLengthLong(ModifyParentPhoneActivity.this
                            , getString(R.string.str_input_phone_null));
                }
            } else if (v.getId() == getActBtnResId()) {
                // Submits the number and the typed password only when the control accepts the
                // password, number and code together.
                if (modifyParentPhoneControl.isCheckPhoneNumIsCorrect(getPwdInput(),
                        getPhoneNumInput(), editInputCode.getText().toString())) {
                    modifyParentPhoneControl.uploadParentPhone(ModifyParentPhoneActivity.this,
                            username, getPhoneNumInput(), getPwdInput());
                }
            } else if(v==btnRemoveBind){
                showRemoveBindConfirmDialog(ModifyParentPhoneActivity.this);
            }
        }
    }

    /**
     短信回调监听，验证码自动填充
     */
    private ParentSmsManagerReceiver.SmsReceiverListener smsReceiverListener = new ParentSmsManagerReceiver
            .SmsReceiverListener() {
        @Override
        public void onReceiver(String msg) {
            // Ignores empty messages, so an empty text never wipes a code already in the field.
            if (!StringUtil.isEmpty(msg)) {
                editInputCode.setText(msg);
            }
        }
    };
}
