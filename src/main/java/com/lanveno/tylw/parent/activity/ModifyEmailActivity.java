/*
 * Lets the user bind, change or remove the email on their account, using a code sent to the new
 * address. The currently bound address arrives in the bind_email intent extra and decides whether
 * the unbind row and its tip are shown. The get-code button sends an EmailEntity through
 * ModifyEmailControl once the control's check passes. The confirm button uploads the address once
 * the code check passes. The remove button asks for confirmation in a dialog before unbinding, and
 * onUnbindComplete then clears the stored address and hides the row.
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
import com.lanveno.tylw.parent.control.ModifyEmailControl;
import com.lanveno.tylw.parent.entity.EmailEntity;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.view.dialog.MaterialDialog;

public class ModifyEmailActivity extends ValidCodeActivity {

    private static final String TAG = ModifyEmailActivity.class.getSimpleName();

    public static final String KEY_EMAIL = "email"; //绑定的邮箱
    private EditText edInputEmail, edInputCode;
    private Button btnGetCode, btnConfirm, btnRemoveBind;
    private LinearLayout llyShowParentPhone;
    private TextView tvParentEmail, tvChangeEmailTip;
    private WidgetOnClickListener listener;
    private ModifyEmailControl control;
    /**
     * The currently bound address from the intent, which is null or empty when none is bound. It
     * is set to null after unbinding.
     */
    private String email;
    private DialogConfirm mDialogConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_email);
        setView();
        setVaule();
        setListener();
    }

    private void setView() {
        initToolbar(true);
        setTransparentStatusBar();
        edInputEmail = (EditText) findViewById(R.id.ed_input_email);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        edInputCode = (EditText) findViewById(R.id.edit_input_code);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        llyShowParentPhone = (LinearLayout) findViewById(R.id.rly_show_parent_phone);
        tvParentEmail = (TextView) findViewById(R.id.tv_parent_email);
        btnRemoveBind = (Button) findViewById(R.id.btn_remove_bind);
        tvChangeEmailTip = (TextView) findViewById(R.id.tv_change_email_tip);
    }

    private void setVaule() {
        // Read before showUnbind runs, so that it can decide what to display.
        email = getIntent().getStringExtra("bind_email");
        setTopTitle(R.string.str_bind_email);
        control = new ModifyEmailControl(this);

        edInputEmail.setFocusable(true);
        edInputEmail.setFocusableInTouchMode(true);
        edInputEmail.requestFocus();
        // Keeps the keyboard open on the email field when the window appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        showUnbind();
    }

    /**
     * Only hides the current-email row and tip when no address is set; nothing in this class makes
     * them visible again.
     */
    public void showUnbind() {
        if (StringUtil.isEmpty(email)) { //没有绑定邮箱，隐藏该选项
            llyShowParentPhone.setVisibility(View.GONE);
            tvChangeEmailTip.setVisibility(View.GONE);
        } else {
            tvParentEmail.setText(email);
        }
    }

    private void setListener() {
        listener = new WidgetOnClickListener();
        btnGetCode.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);
        btnRemoveBind.setOnClickListener(listener);
    }

    /**
     * 要发送邮箱时候，将封装好的邮箱实体返回
     */
    private EmailEntity getEntity() {
        // The content is a fresh random6String value on each call, so every get-code press builds
        // a new one. The title and the sender name use the same string resource.
        EmailEntity emailEntity = new EmailEntity();
        emailEntity.setEmail(edInputEmail.getText().toString());
        emailEntity.setContent(String.valueOf(StringUtil
                .random6String()));
        emailEntity.setTitle(getString(R.string.str_modify_email_from));
        emailEntity.setFrom_name(getString(R.string.str_modify_email_from));
        emailEntity.setUsername(ParentConstantSharedPreference.getParentUserName(this));
        return emailEntity;
    }

    /**
     * Clears the address so that showUnbind hides the row, then dismisses the confirm dialog if
     * one is open.
     */
    public void onUnbindComplete() {
        email = null;
        showUnbind();
        if (mDialogConfirm != null && mDialogConfirm.isShowing()) {
            mDialogConfirm.dismiss();
        }
    }

    public void showRemoveBindConfirmDialog(Context context) {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.str_tip))
                .content(context.getString(R.string.str_unbind_email_message_tip))
                .autoDismiss(true)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Unbinds by passing the user name with an empty string as the address.
                        control.unbindEmail(ModifyEmailActivity.this,
                                ParentConstantSharedPreference.getParentUserName(ModifyEmailActivity.this), "");
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();
    }

    @Override
    public Button getBtnValidCode() {
        return btnGetCode;
    }

    @Override
    protected void onBack() {
        // Removes the control's handler before the base class handles going back.
        control.removeHandler();
        super.onBack();
    }

    private class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == btnGetCode) { //发送验证码
                // Sends the code only when modifyBindEmail returns true for the typed address
                // checked against the bound one.
                if (control.modifyBindEmail(ModifyEmailActivity.this,
                        edInputEmail.getText().toString(), email)) {
                    control.modifyBindEmailSendVercode(ModifyEmailActivity.this,
                            getEntity());
                }
            } else if (v == btnConfirm) {
                // Uploads the typed address only when modifyEmailAndVercode accepts it together
                // with the entered code.
                if (control.modifyEmailAndVercode(ModifyEmailActivity.this,
                        edInputEmail.getText().toString(),
                        edInputCode.getText().toString())) {
                    control.uploadEmail(ModifyEmailActivity.this,
                            ParentConstantSharedPreference.getParentUserName(ModifyEmailActivity.this),
                            edInputEmail.getText().toString()); //上传服务器
                }
            } else if(v==btnRemoveBind){
                showRemoveBindConfirmDialog(ModifyEmailActivity.this);
            }
        }
    }
}
