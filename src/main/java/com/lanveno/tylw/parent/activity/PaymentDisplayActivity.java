/*
 * Shows the result of a payment: the order's user, fare type and amount with its unit, plus a
 * success or failure icon and text. The data comes from the launching intent's "order_entity" and
 * "pay_status" extras, and the back arrow and the bottom button both close the screen.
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
import com.lanveno.tylw.parent.secure.PaymentAlipay;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.FareOrderDetailEntity;

/**
 * 
 * 费用的显示界面，包括编码类型和费用
 */
public class PaymentDisplayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;

    private ImageView ivTitleBarBack;

    private TextView tvOrderUser;

    private TextView tvFareType;

    private TextView tvFareMoney;

    private Button btnBack;

    private ImageView ivStatus;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用自定义titlebar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.payment_display);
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
        btnBack = (Button) findViewById(R.id.btnSubbmit);
        ivStatus = (ImageView) findViewById(R.id.iv_display_payment);
        tvStatus = (TextView) findViewById(R.id.tv_display_payment);
    }

    private void setValue() {
        tvTitle.setText(getString(R.string.str_pay_screen_title));
        btnBack.setText(getString(R.string.str_pay_btn_lssw, getString(R.string.application_name)));
        
        Intent intent = getIntent();
        if (intent != null) {
            // The order arrives as a serialized FareOrderDetailEntity under "order_entity".
            // Without it, every field keeps its layout default and no status is shown.
            FareOrderDetailEntity entity = (FareOrderDetailEntity) intent.getSerializableExtra("order_entity");
            if (entity != null) {
                tvOrderUser.setText(entity.getOrderUser());
                tvFareType.setText(entity.getFareMetaType());
                // The amount is followed by a unit text that PaymentAlipay builds from the order's
                // valid time and time unit.
                tvFareMoney.setText(entity.getOrderAmount() + PaymentAlipay.getAmountUnit(this,
                        entity.getValidTime(),entity.getTimeUnit()));
                // A missing "pay_status" extra counts as false, so the screen shows the failure
                // text and icon unless success is passed explicitly.
                if (intent.getBooleanExtra("pay_status", false)) {
                    tvStatus.setText(R.string.str_pay_display_success);
                    ivStatus.setImageResource(R.drawable.payment_pay_success);
                } else {
                    tvStatus.setText(R.string.str_pay_display_fail);
                    ivStatus.setImageResource(R.drawable.payment_pay_fail);
                }
            }
        }
    }

    private void setListener() {
        ivTitleBarBack.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both controls do the same thing, finishing this activity and returning to the one below
        // it.
        if (id == R.id.img_title_bar_main_back) {
            finish();
        } else if (id == R.id.btnSubbmit) {
            finish();
        }
    }
}
