/*
 * Registers the phone number from the "number" extra by sending a preset SMS. On start it asks
 * RegisterQuickControl to look up the number's area. The public loadPhoneAreaComplete takes the
 * result and fetches order info only when the region is str_guizhou and the operator matches;
 * otherwise it disables the button. Pressing register checks the stored province again and
 * confirms that the order content and phone are saved, then asks the control whether the number
 * exists. For a number that is not yet registered, onCheckPhoneExit sends the order SMS through
 * SmsSendUtil, and its result callbacks close the progress dialog and update the tip and button.
 */
package com.melsarel.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.RegisterQuickControl;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

public class RegisterQuickActivity extends BaseCompatActivity {

    /**
     * Intent extra key for the phone number; setValue closes the screen when it is missing or
     * empty.
     */
    public static final String NUMBER = "number";

    private TextView mTvNumber;
    private Button mBtnRegister;
    private TextView tvSendSuccessTip;

    private RegisterQuickControl mRegisterQuickControl;
    /**
     * Set in onCheckPhoneExit and closed either there, for a registered number, or by the SMS
     * result callbacks after sending.
     */
    private MaterialDialog mMaterialDialog;
    private SmsSendUtil mSmsSendUtil;

    private String strNumber;
    /**
     * Null until loadPhoneAreaComplete runs, and checkPhoneArea treats null as a mismatch, so
     * pressing before the lookup returns disables the button.
     */
    private String mProvince;


    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_register) {
                // Short-circuit order: province first, then saved order info; the existence query
                // runs only if both pass.
                if (checkPhoneArea() && loadOemInfoComplete()) {
                    mRegisterQuickControl.getPhoneExits(strNumber);
                }
            }
        }
    };

    private SmsSendUtil.SmsSendResultInterface smsSendResult = new SmsSendUtil.SmsSendResultInterface() {

        @Override
        public void onSendSuccess(Context context, String phoneNumber, String content) {
            DialogUtil.dismissProgressDialog(RegisterQuickActivity.this, mMaterialDialog);
            sendSuccess();
        }

        @Override
        public void onSendFailure(Context context, String phoneNumber, String content) {
            DialogUtil.dismissProgressDialog(RegisterQuickActivity.this, mMaterialDialog);
            ToastUtil.ToastLengthLong(RegisterQuickActivity.this, getString(R.string.str_send_failure));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_quick);

        // 1、界面控件处理
        setView();
        // 2、界面数据处理
        setValue();
        // 3、界面事件处理
        setListener();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        tvSendSuccessTip = (TextView) findViewById(R.id.tv_send_success_tip);
    }

    private void setValue() {
        setTopTitle(R.string.str_registered);
        strNumber = getIntent().getStringExtra(NUMBER);
        if (StringUtil.isEmpty(strNumber)) {
            // Without a number there is nothing to register, so the screen closes.
            finish();
        } else {
            mRegisterQuickControl = new RegisterQuickControl(this);

            mSmsSendUtil = new SmsSendUtil();
            mSmsSendUtil.setSmsSendResultInterface(smsSendResult);
            // 显示电话号码
            mTvNumber.setText(strNumber);

            // Starts the area lookup at once; its result comes back through loadPhoneAreaComplete.
            mRegisterQuickControl.checkPhoneArea(strNumber);
        }
    }
    
    private void setListener() {
        mBtnRegister.setOnClickListener(listener);
    }
    
    /**
     * 运营商信息
     * 
     * @return
     */
    public boolean loadOemInfoComplete() {
        String strOrderContent = OemConstantSharedPreference.getOrderContent(this);
        String strOrderPhone = OemConstantSharedPreference.getOrderPhone(this);
        
        boolean flag = true;
        // Both the SMS content and the target phone must be non-empty, otherwise no query is made.
        if (StringUtil.isEmpty(strOrderContent) || StringUtil.isEmpty(strOrderPhone)) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_get_order_info_fail));
            flag = false;
        }
        
        return flag;
    }
    
    /**
     * 获取归属地省
     * 
     * @param region 省份
     * @param isp 运营商
     */
    public void loadPhoneAreaComplete(String region, String isp) {
        mProvince = region;
        // Both region and operator must match their strings; any other pair shows the tip and
        // disables the button for the rest of this screen.
        if (getString(R.string.str_guizhou).equals(region) && getString(R.string.str_mobile_operators_gzyd).equals(isp)) {
            // 贵州
            mRegisterQuickControl.getOrderInfo(OemConstantSharedPreference.getOemType(this));
        } else {
            tvSendSuccessTip.setVisibility(View.VISIBLE);
            tvSendSuccessTip.setText(Html.fromHtml(getString(R.string.str_check_phone_not_gzyd)));
            mBtnRegister.setEnabled(false);
        }
    }

    /**
     * 判断归属地
     * 
     * @return
     */
    private boolean checkPhoneArea() {
        boolean flag = false;
        // Only the province is checked again here, not the operator.
        if (!getString(R.string.str_guizhou).equals(mProvince)) {
            tvSendSuccessTip.setVisibility(View.VISIBLE);
            tvSendSuccessTip.setText(Html.fromHtml(getString(R.string.str_check_phone_not_gzyd)));
            mBtnRegister.setEnabled(false);
        } else {
            flag = true;
        }
        return flag;
    }
    
    /**
     * 判断是否存在
     * 
     * @param dialog 进度框
     * @param ret 查询结果
     */
    public void onCheckPhoneExit(MaterialDialog dialog, int ret) {
        mMaterialDialog = dialog;
        // Any non-zero ret counts as not registered; 0 means the number already exists.
        if (ret != 0) {
            // 1、未注册
            // （1）发送指定短信到指定手机号
            String strOrderContent = OemConstantSharedPreference.getOrderContent(this);
            String strOrderPhone = OemConstantSharedPreference.getOrderPhone(this);
            // The progress dialog stays open here; smsSendResult closes it when the send succeeds
            // or fails.
            mSmsSendUtil.sendSms(RegisterQuickActivity.this, strOrderPhone, strOrderContent);
            tvSendSuccessTip.setText(Html.fromHtml(getString(R.string.str_hit_register)));
            tvSendSuccessTip.setVisibility(View.VISIBLE);
        } else {
            DialogUtil.dismissProgressDialog(RegisterQuickActivity.this, mMaterialDialog);
            // 2、已注册
            tvSendSuccessTip.setVisibility(View.VISIBLE);
            // The number is formatted into the "already registered" message, which is parsed as
            // HTML.
            tvSendSuccessTip.setText(Html.fromHtml(getString(R.string.str_get_phone_num_exit, strNumber)));
            
            mBtnRegister.setEnabled(false);
        }
    }

    private void sendSuccess() {
        tvSendSuccessTip.setVisibility(View.VISIBLE);
        mBtnRegister.setText(getString(R.string.str_sent));
        mBtnRegister.setBackgroundResource(R.drawable.register_btn_bg_selector);
        // Disabling the button after a successful send means one SMS per visit to this screen.
        mBtnRegister.setEnabled(false);
    }

}
