/*
 * Screen for changing the logged-in user's password. onCreate binds the three input fields and the
 * confirm button, loads the username and a ModifyPwdControl, then attaches the click listener. On
 * confirm, the listener resets the tip labels, reads the trimmed inputs and checks them in a fixed
 * order, showing only the first failing rule under its field. Only when every check passes is the
 * change handed to ModifyPwdControl with the username, old and new passwords. The public getters
 * and clear methods give other code holding this activity access to the three fields.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ModifyPwdControl;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.control.ForgetPasswordControl;

/**
 * <P>Description: 修改密码</p>
 */
public class ModifyPwdActivity extends BaseCompatActivity {

    private WidgetOnClickListener listener;
    private EditText edOldPwd;
    private EditText edNewPwd;
    private EditText edNewPwdSec;
    private Button btnConfirm;
    private ModifyPwdControl modifyPwdControl;
    private String username;

    private TextView tvTipOldPassword;
    private TextView tvTipNewPassword;
    private TextView tvTipSecPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);
        // setView must run first, because setVaule calls requestFocus on edOldPwd, which is null
        // until findViewById assigns it.
        setView();
        setVaule();
        setListener();
    }

    private void setListener() {
        listener = new WidgetOnClickListener();
        btnConfirm.setOnClickListener(listener);
    }

    private void setVaule() {
        setTopTitle(R.string.str_modify_password);
        username = CommonUtil.getLoginUserName(ModifyPwdActivity.this);
        modifyPwdControl = new ModifyPwdControl(ModifyPwdActivity.this);
        edOldPwd.setFocusable(true);
        edOldPwd.setFocusableInTouchMode(true);
        edOldPwd.requestFocus();
        // Keeps the soft keyboard shown on entry, so the user can type into the focused
        // old-password field at once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The tip labels must be bound before the first click, since hideTip and the set*Tip
        // methods use all three without null checks.
        tvTipOldPassword = (TextView) this.findViewById(R.id.tv_tip_old_pwd);
        tvTipNewPassword = (TextView) this.findViewById(R.id.tv_tip_new_pwd);
        tvTipSecPassword = (TextView) this.findViewById(R.id.tv_tip_pwd_sec);
    }

    private void setView() {
        initToolbar(true);
        setTransparentStatusBar();
        edOldPwd = (EditText) this.findViewById(R.id.edit_old_pwd);
        edNewPwd = (EditText) this.findViewById(R.id.edit_new_pwd);
        edNewPwdSec = (EditText) this.findViewById(R.id.edit_new_pwd_sec);
        btnConfirm = (Button) this.findViewById(R.id.btn_modify_confirm);
    }

    public String getOldPwdInput() {
        // Trimming drops leading and trailing spaces, so an input of only spaces becomes an empty
        // string for the checks in onClick.
        return edOldPwd.getText().toString().trim();
    }

    public String getNewPwdInput() {
        return edNewPwd.getText().toString().trim();
    }

    public String getNewPwdInputSecond() {
        return edNewPwdSec.getText().toString().trim();
    }

    public void clearOldPwdInput() {
        edOldPwd.setText("");
    }

    public void clearNewPwdInput() {
        edNewPwd.setText("");
    }

    public void clearNewPwdInputSec() {
        edNewPwdSec.setText("");
    }

    private class WidgetOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == btnConfirm) {
                // Resets every tip first, so a message from an earlier click does not stay next to
                // a field that now passes.
                hideTip();
                String newPwd = getNewPwdInput();
                String newPwdSec = getNewPwdInputSecond();
                String oldPwd = getOldPwdInput();
                // Each else-if stops at the first failure, so one tip shows per click; for
                // example, with old filled, new "abc" and confirm "abd", a rule failure on "abc"
                // is shown and the mismatch is only reported once the new password passes
                // checkPassword.
                if (StringUtil.isEmpty(oldPwd)) {
                    setOldPasswordTip(getString(R.string.str_input_old_pwd_please));
                } else if (StringUtil.isEmpty(newPwd)) {
                    setNewPasswordTip(getString(R.string.str_input_new_pwd_please));
                } else if (StringUtil.isEmpty(newPwdSec)) {
                    setSecPasswordTip(getString(R.string.str_input_comfirm_pwd_please));
                } else if (!ForgetPasswordControl.checkPassword(newPwd)) {
                    setNewPasswordTip(getString(R.string.str_input_pwd_not_fit_standard));
                } else if (!newPwd.equals(newPwdSec)) {
                    setSecPasswordTip(getString(R.string.str_input_pwd_unsame));
                } else if (!CommonUtil.checkPwd(ModifyPwdActivity.this, oldPwd)) {
                    setOldPasswordTip(getString(R.string.str_modify_pwd_old_not_same));
                } else if (oldPwd.equals(newPwd)) {
                    setNewPasswordTip(getString(R.string.str_modify_pwd_sameto_local));
                } else {
                    // username was read once in setVaule, so it is the login name at the time the
                    // screen opened.
                    modifyPwdControl.modifyPwd(ModifyPwdActivity.this, username, oldPwd, newPwd);
                }
            }
        }
    }

    private void setOldPasswordTip(String message) {
        tvTipOldPassword.setVisibility(View.VISIBLE);
        tvTipOldPassword.setText(message);
    }

    private void setNewPasswordTip(String message) {
        tvTipNewPassword.setVisibility(View.VISIBLE);
        // The red colour marks an error; hideTip uses the same label for a gray hint, so the
        // colour must be set each time.
        tvTipNewPassword.setTextColor(getResources().getColor(R.color.btn_red_textcolor));
        tvTipNewPassword.setText(message);
    }

    private void setSecPasswordTip(String message) {
        tvTipSecPassword.setVisibility(View.VISIBLE);
        tvTipSecPassword.setText(message);
    }

    private void hideTip() {
        tvTipOldPassword.setVisibility(View.GONE);
        // The new-password label is reset to the gray password-rule hint rather than hidden, so
        // the rule stays visible under the field.
        tvTipNewPassword.setVisibility(View.VISIBLE);
        tvTipNewPassword.setTextColor(getResources().getColor(R.color.light_gray));
        tvTipNewPassword.setText(R.string.str_input_pwd_not_fit_standard);
        tvTipSecPassword.setVisibility(View.GONE);
    }
}
