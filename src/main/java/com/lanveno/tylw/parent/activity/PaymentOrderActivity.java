/*
 * Shows the parent's fare order before payment: user name, bound phone number, fare type and
 * price. setValue starts two lookups keyed by the saved parent user name. The bound phone comes
 * back through the GetBindPhoneNumber callbacks, and a fare handed to onSuccessGetFareComplete is
 * kept in entity. Submitting copies that fare into a FareOrderDetailEntity and opens
 * PaymentPayActivity with it.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.FareControl;
import com.lanveno.tylw.parent.control.ParentSetControl;
import com.lanveno.tylw.parent.secure.PaymentAlipay;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

/**
 * 
 * 费用的显示界面，包括编码类型和费用
 */
public class PaymentOrderActivity extends BaseActivity implements View.OnClickListener,
        ParentSetControl.GetBindPhoneNumber {
    private TextView tvTitle;

    private ImageView ivTitleBarBack;

    private TextView tvOrderUser;

    private TextView tvFareType;

    private TextView tvFareMoney;

    private TextView tvTelephonyNum;

    private Button btnSubmit;
    
    /**
     * entity stays null until onSuccessGetFareComplete accepts an enabled fare. Until then the
     * submit button does nothing.
     */
    private FareEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用自定义titlebar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.payment_order);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        tvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
        ivTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        tvOrderUser = (TextView) findViewById(R.id.tv_order_user);
        tvFareType = (TextView) findViewById(R.id.tv_fare_type);
        tvFareMoney = (TextView) findViewById(R.id.tv_fare_money);
        tvTelephonyNum = (TextView) findViewById(R.id.tv_telephony_num);
        btnSubmit = (Button) findViewById(R.id.btnSubbmit);
    }

    private void setValue() {
        tvTitle.setText(getString(R.string.str_order_screen_title));
        String username = ParentConstantSharedPreference.getParentUserName(this);
        tvOrderUser.setText(username);
        
        // This activity is passed as the callback, so the result arrives in
        // successGetBindPhoneNumber or failGetBindPhoneNumber.
        new ParentSetControl(this).getParentBindTelephone(username, this);
        
        new FareControl().getFare(this, username);
    }

    private void setListener() {
        ivTitleBarBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_title_bar_main_back) {
            finish();
        } else if (id == R.id.btnSubbmit) {
            // Submit is ignored while no fare has been accepted, which stops an order being built
            // from empty data.
            if (entity != null) {
                Intent intent = new Intent(this, PaymentPayActivity.class);
                FareOrderDetailEntity orderEntity = new FareOrderDetailEntity();
                orderEntity.setOrderAmount(entity.getMoney());
                orderEntity.setAmountUnit(entity.getAmountUnit());
                // The order status 2 and payment type "ZFB" are fixed values for every order built
                // here. The user is read again through CommonUtil rather than from the preference
                // shown on screen.
                orderEntity.setOrderStatus(2);
                orderEntity.setOrderUser(CommonUtil.getLoginUserName(getApplicationContext()));
                orderEntity.setFareId(entity.getFareId());
                orderEntity.setFareMetaType(entity.getFareMetaType());
                orderEntity.setFareRemark(entity.getFareRemark());
                orderEntity.setPaymentType("ZFB");
                // The order time is taken from LibCommonUtil's service time for this device and
                // formatted as a date-time string.
                orderEntity.setOrderTime(DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(getApplicationContext())));
                orderEntity.setExpTime(entity.getFareEndTime());
                orderEntity.setValidTime(entity.getValidTime());
                orderEntity.setTimeUnit(entity.getTimeUnit());
                intent.putExtra("order_entity", orderEntity);
                startActivity(intent);
            }
        }
    }

    @Override
    public void successGetBindPhoneNumber(UserInfoEntity userInfo) {
        // The bound number is saved to preferences before it is shown, so other screens can read
        // it later.
        String mTelephone = userInfo.getBindPhoneNum();
        LibConstantSharedPreference.setBindPhone(getApplicationContext(), mTelephone);
        tvTelephonyNum.setText(mTelephone);
    }

    /**
     * On failure the phone field keeps its layout default.
     */
    @Override
    public void failGetBindPhoneNumber() {
    }
    
    /**
     * A null result and a disabled fare (enabled == 0) each show a toast and close the screen.
     * Otherwise the fare is kept for submit, its meta type is saved to preferences, and the price
     * is shown with the unit PaymentAlipay builds from the valid time and time unit.
     */
    public void  onSuccessGetFareComplete(FareEntity result){
        if (result == null) {
            ToastUtil.ToastLengthShort(getApplicationContext(), getString(R.string.str_query_fare_fail));
            finish();
        }else if (result.getEnabled() == 0) {
            ToastUtil.ToastLengthShort(getApplicationContext(), getString(R.string.str_fare_is_disable));
            finish();
        } else {
            entity = result;
            String mType = result.getFareMetaType();
            LibConstantSharedPreference.setFareMeta(this, mType);
            tvFareType.setText(mType);
            tvFareMoney.setText(result.getMoney() + PaymentAlipay.getAmountUnit(this,result.getValidTime(), result.getTimeUnit()));
        }
    }
}
