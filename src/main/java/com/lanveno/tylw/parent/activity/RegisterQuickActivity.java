/*
 * Quick registration for a phone number passed in the NUMBER extra. setValue shows the number and
 * asks RegisterQuickControl for its area. loadPhoneAreaComplete either fetches order info or
 * disables the button. The button runs the area and order-info checks before asking the control
 * whether the number exists. onCheckPhoneExit then either sends the order SMS through SmsSendUtil
 * or reports the number as already present, and the SMS callbacks close the progress dialog it
 * stored.
 */
package com.lanveno.tylw.parent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.RegisterQuickControl;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;

public class RegisterQuickActivity extends BaseActivity {

    /**
     * Extra key under which PhoneNumberFoundActivity passes the number.
     */
    public static final String NUMBER = "number";

    private ImageView imgTitleBack;
    private TextView tvTitle;
    private TextView tvSendSuccessTip;
    private TextView mTvNumber;
    private Button mBtnRegister;

    /**
     * Set by onCheckPhoneExit and dismissed either there or by an SMS result callback. It is null
     * until then.
     */
    private ProgressDialog mProgressDialog;

    private String strNumber;

    private SmsSendUtil mSmsSendUtil;

    private RegisterQuickControl mRegisterQuickControl;

    /**
     * Province from the area result. It stays null until loadPhoneAreaComplete runs, so a tap
     * before that fails checkPhoneArea.
     */
    private String mProvince;


    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_register) {
                // The && short-circuits. If the area check fails, no order-info toast appears and
                // the control is not asked.
                if (checkPhoneArea() && loadOemInfoComplete()) {
                    mRegisterQuickControl.getPhoneExits(strNumber);
                }
            } else if (v.getId() == R.id.img_title_bar_main_back) {
                finish();
            }
        }
    };

    private SmsSendUtil.SmsSendResultInterface smsSendResult = new SmsSendUtil.SmsSendResultInterface() {

        @Override
        public void onSendSuccess() {
            DialogUtil.dismissProgressDialog(RegisterQuickActivity.this, mProgressDialog);
            // The progress dialog stays open while the SMS is pending and is closed by one of
            // these two callbacks.
            sendSuccess();
        }

        @Override
        public void onSendFailure() {
            DialogUtil.dismissProgressDialog(RegisterQuickActivity.this, mProgressDialog);
            ToastUtil.ToastLengthLong(RegisterQuickActivity.this, getString(R.string.str_send_failure));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.register_quick);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
        setView();
        setValue();
        setListener();
    }

    private void setView(){
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mBtnRegister = (Button) findViewById(R.id.btn_register);

        tvTitle  = (TextView) findViewById(R.id.txt_title_bar_main_title);
        imgTitleBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        tvSendSuccessTip = (TextView) findViewById(R.id.tv_send_success_tip);

    }

    private void setValue(){
        tvTitle.setText(getString(R.string.str_registered));
        strNumber = getIntent().getStringExtra(NUMBER);
        // A missing or empty number finishes the screen at once, leaving the control and SMS
        // helper unset.
        if (StringUtil.isEmpty(strNumber)) {
            finish();
        } else {
            mRegisterQuickControl = new RegisterQuickControl(this);
            mSmsSendUtil = new SmsSendUtil();
            mSmsSendUtil.setSmsSendResultInterface(smsSendResult);

            mTvNumber.setText(strNumber);
            mRegisterQuickControl.checkPhoneArea(strNumber);
        }
    }

    private void setListener(){
        mBtnRegister.setOnClickListener(listener);

        imgTitleBack.setOnClickListener(listener);
    }

    public boolean loadOemInfoComplete() {
        String strOrderContent = OemConstantSharedPreference.getOrderContent(this);
        String strOrderPhone = OemConstantSharedPreference.getOrderPhone(this);
        boolean flag = false;
        // Both the order content and the order phone from OEM preferences must be non-empty.
        // Otherwise a short toast is shown and the result is false.
        if (StringUtil.isEmpty(strOrderContent) || StringUtil.isEmpty(strOrderPhone)) {
            flag = false;
            ToastUtil.ToastLengthShort(this, getString(R.string.str_get_order_info_fail));
        } else {
            flag = true;
        }

        return flag;
    }

    public void loadPhoneAreaComplete(String province, String isp) {
        mProvince = province;
        // Order info is fetched only when both the province and the operator match. For example,
        // Guizhou with another operator disables the button just like another province.
        if (getString(R.string.str_guizhou).equals(province) && getString(R.string.str_mobile_operators_gzyd).equals(isp)) {
            mRegisterQuickControl.getOrderInfo(OemConstantSharedPreference.getOemType(this));
        } else {
            tvSendSuccessTip.setVisibility(View.VISIBLE);
            tvSendSuccessTip.setText(Html.fromHtml(getString(R.string.str_check_phone_not_gzyd)));
            mBtnRegister.setEnabled(false);
        }
    }

    private boolean checkPhoneArea() {
        boolean flag = false;
        // Only the province is rechecked here. A wrong operator was already handled in
        // loadPhoneAreaComplete by disabling the button.
        if (!getString(R.string.str_guizhou).equals(mProvince)) {
            tvSendSuccessTip.setVisibility(View.VISIBLE);
            tvSendSuccessTip.setText(Html.fromHtml(getString(R.string.str_check_phone_not_gzyd)));
            mBtnRegister.setEnabled(false);
        } else {
            flag = true;
        }

        return flag;
    }

    public void onCheckPhoneExit(ProgressDialog progressDialog, int ret) {
        mProgressDialog = progressDialog;
        // Any non-zero ret sends the stored order content as an SMS to the stored order phone. The
        // dialog remains open until the SMS callback dismisses it.
        if (ret != 0) {
            String strOrderContent = OemConstantSharedPreference.getOrderContent(this);
            String strOrderPhone = OemConstantSharedPreference.getOrderPhone(this);
            mSmsSendUtil.sendSms(this, strOrderPhone, strOrderContent);
            tvSendSuccessTip.setText(Html.fromHtml(getString(R.string.str_hit_register)));
            tvSendSuccessTip.setVisibility(View.VISIBLE);
        } else {
            DialogUtil.dismissProgressDialog(this, mProgressDialog);
            tvSendSuccessTip.setVisibility(View.VISIBLE);
            // The number is formatted into the exists message and the button is disabled, so no
            // SMS goes out on this path.
            tvSendSuccessTip.setText(Html.fromHtml(getString(R.string.str_get_phone_num_exit, strNumber)));
            mBtnRegister.setEnabled(false);
        }
    }

    /**
     * Reveals the hint text set in onCheckPhoneExit, relabels the button as sent and disables it,
     * so the SMS cannot be sent again from this screen.
     */
    private void sendSuccess() {
        tvSendSuccessTip.setVisibility(View.VISIBLE);

        mBtnRegister.setText(getString(R.string.str_sent));

        mBtnRegister.setBackgroundResource(R.drawable.register_btn_bg_selector);

        mBtnRegister.setEnabled(false);
    }
}
