/*
 * Offers one-tap registration. Once the licence box is ticked, the register button logs an
 * analytics event, gets a username from RegisterSpreadControl.getUsername() and passes it to
 * register on a RegisterSpreadControl instance. The two other clickable texts open the duty
 * statement screen and the user agreement page. Views are looked up in setView before setValue
 * fills the welcome text and setListener attaches the shared click listener.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.RegisterSpreadControl;
import com.melsarel.library.util.OemConstantSharedPreference;

public class RegisterSpreadActivity extends BaseCompatActivity {

    private TextView mTvWelcome;
    private Button mBtnRegister;
    private CheckBox mCbLicense;
    private TextView mTvDutyStatement; // 责任声明
    private TextView mTvLicense; // 用户许可协议

    private RegisterSpreadControl mRegisterSpreadControl;

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_register) {
                // With the box unticked only a toast is shown; no event is logged and nothing is
                // registered.
                if (!mCbLicense.isChecked()) {
                    ToastUtil.ToastLengthShort(v.getContext(), v.getContext().getString(R.string.str_register_check_license));
                } else {
                    UMengUtil.onEvent(v.getContext(), getString(R.string.str_umeng_register_get_account));
                    // The username comes from a static call on the control class, not from user
                    // input, since this screen has no username field.
                    String username = RegisterSpreadControl.getUsername();
                    mRegisterSpreadControl.register(RegisterSpreadActivity.this, username);
                }
            } else if (v.getId() == R.id.tv_duty_statement) {
                // 责任声明
                StartActivityUtil.startActivity(RegisterSpreadActivity.this, DutyDeclareActivity.class);
            } else if (v.getId() == R.id.tv_license) {
                // 用户协议
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Same extras as the other registration screen's licence link: the OEM licence
                // address as "url" and the agreement string as "title".
                bundle.putString("url", OemConstantSharedPreference.getLicenceAddress(RegisterSpreadActivity.this));
                bundle.putString("title", RegisterSpreadActivity.this.getString(R.string.str_useragreement));
                intent.putExtras(bundle);
                intent.setClass(RegisterSpreadActivity.this, UserAgreementActivity.class);
                RegisterSpreadActivity.this.startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_spread);

        // 1、界面控件处理
        setView();
        // 2、界面数据处理
        setValue();
        // 3、界面按钮事件 
        setListener();
    }
    
    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mTvWelcome = (TextView) findViewById(R.id.tv_welcome);
        mCbLicense = (CheckBox) findViewById(R.id.cb_license);
        mTvDutyStatement = (TextView) findViewById(R.id.tv_duty_statement);
        mTvLicense = (TextView) findViewById(R.id.tv_license);
    }
    
    private void setValue() {
        setTopTitle(R.string.str_title_registered);
        // 逻辑处理
        mRegisterSpreadControl = new RegisterSpreadControl();
        // str_welcome_user is formatted with the application name as its argument.
        mTvWelcome.setText(getString(R.string.str_welcome_user, getString(R.string.application_name)));
    }
    
    private void setListener() {
        mBtnRegister.setOnClickListener(listener);
        mTvDutyStatement.setOnClickListener(listener);
        mTvLicense.setOnClickListener(listener);
    }
    
}
