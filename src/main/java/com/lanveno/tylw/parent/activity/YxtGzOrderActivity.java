/*
 * Guides the parent through ordering the normal or strong edition, or its experience variant.
 * setValue labels the screen from the stored edition version, registers the control's order
 * broadcast receiver, then requires an order token from the Intent and closes the screen without
 * one. With a token it reads the register and experience-button flags. If an order of type 2 or 3
 * is stored for the current parent user name, it starts ordering at once. Both buttons order
 * through the same YxtGzOrderControl, and onDestroy unregisters the receiver registered in
 * setValue.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.YxtGzOrderControl;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.LibConstantSharedPreference;

/**
 * @Description: 亲情守护版本升级引导界面
 * 
 */
public class YxtGzOrderActivity extends BaseActivity {

    /**
     * Intent extra keys read in setValue: the token is required, and the other two are optional
     * booleans.
     */
    public static final String KEY_ORDER_TOKEN = "orderToken";
    public static final String KEY_SHOW_EXPERIENCE = "showExperience";
    public static final String KEY_NEED_USER_REGISTER = "needUserRegister";

    // 当前版本号对应
    public static final int FARE_TYPE_NORMAL = 2;
    /**
     * Types 2 and 3 are compared with both the stored edition version and the stored order type;
     * only these two trigger the automatic order.
     */
    public static final int FARE_TYPE_STRONG = 3;

    /**
     * Order types sent by the experience button: stored version 3 maps to 1 and version 2 maps to
     * 0. FARE_TYPE_INVALID is not referenced in this class.
     */
    public static final int FARE_TYPE_INVALID = -1;
    public static final int FARE_TYPE_EXPERIENCE_NORMAL = 0;
    public static final int FARE_TYPE_EXPERIENCE_STRONG = 1;

    private TextView tvVersionName;
    private Button mBtnOrder;
    private Button mBtnExperience;
    private ImageView mImgIcon;

    private String strOrderToken;
    /**
     * Taken from the Intent and false when absent; it is passed to every order call that takes a
     * register flag.
     */
    private boolean needRegister;
    private YxtGzOrderControl mYxtGzOrderControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yxt_gz_order);
        setView();
        setValue();
        setListener();
    }

    /**
     * @Description: 初始化界面
     */
    private void setView() {
        tvVersionName = (TextView) findViewById(R.id.tv_app_name);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
        mBtnExperience = (Button) findViewById(R.id.btn_experience);
        mImgIcon = (ImageView) findViewById(R.id.iv_icon);
    }

    private void setValue() {
        // Any stored version other than 2 gets the strong-edition label.
        if (ParentConstantSharedPreference.getOrderYxtGzVersion(this) == FARE_TYPE_NORMAL) {
            tvVersionName.setText(getString(R.string.str_normal_version_yxt_gz,
                    getString(R.string.application_name)));
        } else {
            tvVersionName.setText(getString(R.string.str_strong_version_yxt_gz,
                    getString(R.string.application_name)));
        }
        mImgIcon.setImageResource(R.drawable.app_logo_parent);

        mYxtGzOrderControl = new YxtGzOrderControl(this);

        // The receiver is registered before the token check, so even when the screen finishes
        // early, onDestroy has a registration to undo.
        mYxtGzOrderControl.registerOrderBoradcastReceiver(this);

        strOrderToken = getIntent().getStringExtra(KEY_ORDER_TOKEN);
        if (StringUtil.isEmpty(strOrderToken)) {
            ToastUtil.ToastLengthShort(this,
                    getString(R.string.str_data_error));
            finish();
        } else {
            // needRegister defaults to false. showExperience defaults to true, so the experience
            // button is hidden only when the extra is explicitly false.
            needRegister = getIntent().getBooleanExtra(
                    KEY_NEED_USER_REGISTER, false);
            boolean showExperience = getIntent().getBooleanExtra(
                    KEY_SHOW_EXPERIENCE, true);
            if (!showExperience) {
                mBtnExperience.setVisibility(View.GONE);
            }

            // 获取之前订单
            String strParrentUsername = LibConstantSharedPreference
                    .getParentUserName(this);
            int orderType = ParentConstantSharedPreference.getOrderYxtGz(
                    this, strParrentUsername);
            // For example, a stored order type of 3 for this user calls order(this, needRegister,
            // user, 3) without a tap; any other stored type waits for a button.
            if (orderType == FARE_TYPE_NORMAL
                    || orderType == FARE_TYPE_STRONG) {
                // 自动触发下单流程
                mYxtGzOrderControl.order(this, needRegister,
                        strParrentUsername, orderType);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The control is created in setValue before any finish call, so it is already set when
        // this runs.
        mYxtGzOrderControl.unregisterOrderBoradcastReceiver(this);
        super.onDestroy();
    }

    private void setListener() {
        mBtnExperience.setOnClickListener(onClickListener);
        mBtnOrder.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_order) {
                // This uses the one-argument overload, which passes no register flag, user name or
                // type.
                mYxtGzOrderControl.order(YxtGzOrderActivity.this);
            } else if (v.getId() == R.id.btn_experience) {
                // For example, stored version 3 orders FARE_TYPE_EXPERIENCE_STRONG (1) and version
                // 2 orders FARE_TYPE_EXPERIENCE_NORMAL (0); with any other stored version the tap
                // does nothing.
                if (ParentConstantSharedPreference.getOrderYxtGzVersion(YxtGzOrderActivity.this) == FARE_TYPE_STRONG) {
                    mYxtGzOrderControl
                            .order(YxtGzOrderActivity.this,
                                    needRegister,
                                    LibConstantSharedPreference
                                            .getParentUserName(YxtGzOrderActivity.this),
                                    FARE_TYPE_EXPERIENCE_STRONG);
                } else if (ParentConstantSharedPreference
                        .getOrderYxtGzVersion(YxtGzOrderActivity.this) == FARE_TYPE_NORMAL) {
                    mYxtGzOrderControl.order(YxtGzOrderActivity.this,
                            needRegister, LibConstantSharedPreference
                                    .getParentUserName(YxtGzOrderActivity.this),
                            FARE_TYPE_EXPERIENCE_NORMAL);
                }
            }
        }
    };

    /**
     * Public read access to the values this screen took from its Intent. The token is non-empty
     * whenever setValue did not finish the screen.
     */
    public boolean isNeedRegister() {
        return needRegister;
    }

    public String getStrOrderToken() {
        return strOrderToken;
    }

}
