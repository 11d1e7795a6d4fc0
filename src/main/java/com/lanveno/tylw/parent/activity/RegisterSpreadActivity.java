/*
 * Registration entry screen with a welcome line naming the app and links to the duty statement and
 * user agreement. The register button only proceeds when the license box is checked. It then logs
 * an analytics event and passes a username from RegisterSpreadControl to register. One listener
 * serves all four clickable views, telling them apart by view id.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.RegisterSpreadControl;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.activity.DutyDeclareActivity;
import com.melsarel.library.activity.UserAgreementActivity;
import com.melsarel.library.util.OemConstantSharedPreference;

public class RegisterSpreadActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tvTitle;
    private Button mBtnRegister;
    private TextView mTvWelcome;
    private CheckBox mCbLicense;
    private TextView mTvDutyStatement;
    private TextView mTvLicense;

    private RegisterSpreadControl mRegisterSpreadControl;


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_title_bar_main_back) {
                finish();
            } else if (v.getId() == R.id.btn_register) {
                // An unchecked license shows a short toast and stops, so nothing is logged or
                // registered.
                if (!mCbLicense.isChecked()) {
                    ToastUtil.ToastLengthShort(v.getContext(), v.getContext().getString(R.string.str_register_check_license));
                } else {
                    // The UMeng event id comes from a string resource and is recorded only for
                    // taps that pass the license check.
                    UMengUtil.onEvent(v.getContext(), getString(R.string.str_umeng_register_get_account));
                    // getUsername is static. The instance created in setValue does the
                    // registration and gets this activity as its context.
                    String username = RegisterSpreadControl.getUsername();
                    mRegisterSpreadControl.register(RegisterSpreadActivity.this, username);
                }
            } else if (v.getId() == R.id.tv_duty_statement) {
                StartActivityUtil.startActivity(RegisterSpreadActivity.this, DutyDeclareActivity.class);
            } else if (v.getId() == R.id.tv_license) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Extras go under the literal keys url and title, and the URL is the license
                // address stored in OEM shared preferences. Changing a key changes what the
                // agreement screen receives.
                bundle.putString("url", OemConstantSharedPreference.getLicenceAddress(RegisterSpreadActivity.this));
                bundle.putString("title",getString(R.string.str_useragreement));
                intent.putExtras(bundle);
                intent.setClass(RegisterSpreadActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, or the title bar
        // layout cannot be applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.register_spread);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
        setView();
        setValue();
        setListener();
    }

    private void setView(){
        imgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        tvTitle  = (TextView) findViewById(R.id.txt_title_bar_main_title);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mTvWelcome = (TextView) findViewById(R.id.tv_welcome);
        mCbLicense = (CheckBox) findViewById(R.id.cb_license);
        mTvDutyStatement = (TextView) findViewById(R.id.tv_duty_statement);
        mTvLicense = (TextView) findViewById(R.id.tv_license);
    }

    private void setValue(){
        tvTitle.setText(R.string.str_title_registered);
        // The control is created after setView and before setListener, so it exists before any
        // register click can reach it.
        mRegisterSpreadControl = new RegisterSpreadControl();
        // The welcome string resource is formatted with the application name as its single
        // argument.
        mTvWelcome.setText(getString(R.string.str_welcome_user,getString(R.string.application_name)));
    }

    private void setListener(){
        imgBack.setOnClickListener(listener);
        mBtnRegister.setOnClickListener(listener);
        mTvDutyStatement.setOnClickListener(listener);
        mTvLicense.setOnClickListener(listener);
    }
}
