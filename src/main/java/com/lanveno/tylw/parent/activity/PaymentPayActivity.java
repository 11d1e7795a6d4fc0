/*
 * Lets the user pay an order passed in as "order_entity", choosing between a payment client and a
 * web page. setValue wraps the order in a PaymentSecureUtils and preselects the client option when
 * isAlipayInstalledOrCache returns true, or the web option otherwise. On submit, the client path
 * goes through FareControl.commitFareOrderEntity and the web path calls payByWebView(1). Listeners
 * are registered only after setValue, so the initial selection does not fire onCheckedChanged.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.FareControl;
import com.lanveno.tylw.parent.secure.PaymentAlipay;
import com.lanveno.tylw.parent.secure.PaymentSecureUtils;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.FareOrderDetailEntity;

/**
 * 
 * 显示支付宝客户端和网页支付选择框
 */
public class PaymentPayActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView tvTitle;
    private ImageView ivTitleBarBack;

    private TextView tvOrderUser;

    private TextView tvFareType;

    private TextView tvFareMoney;

    private RadioButton cbClient;
    private RadioButton cbWebpage;

    private Button btnSubmit;

    /**
     * This is set only when the intent carries an order entity, and both payment paths in onClick
     * use it.
     */
    private PaymentSecureUtils paymentSecureUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用自定义titlebar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.payment_pay);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar_main);
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        ivTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        tvOrderUser = (TextView) findViewById(R.id.tv_order_user);
        tvFareType = (TextView) findViewById(R.id.tv_fare_type);
        tvFareMoney = (TextView) findViewById(R.id.tv_fare_money);
        btnSubmit = (Button) findViewById(R.id.btnSubbmit);
        cbClient = (RadioButton) findViewById(R.id.cb_client_payment);
        cbWebpage = (RadioButton) findViewById(R.id.cb_web_payment);
        tvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
    }

    private void setValue() {
        Intent intent = getIntent();
        if (intent != null) {
            FareOrderDetailEntity entity = (FareOrderDetailEntity) intent
                    .getSerializableExtra("order_entity");

            if (entity != null) {
                // The helper is built from the same order entity whose fields are displayed below.
                paymentSecureUtils = new PaymentSecureUtils(this, entity);

                tvTitle.setText(getString(R.string.str_pay_screen_title));

                tvOrderUser.setText(entity.getOrderUser());
                tvFareType.setText(entity.getFareMetaType());
                tvFareMoney.setText(entity.getOrderAmount()
                        + PaymentAlipay.getAmountUnit(this, entity.getValidTime(),entity.getTimeUnit()));

                // The two options are set directly to opposite states here, because the change
                // listener is not registered yet.
                if (paymentSecureUtils.isAlipayInstalledOrCache()) {
                    cbClient.setChecked(true);
                    cbWebpage.setChecked(false);
                } else {
                    cbClient.setChecked(false);
                    cbWebpage.setChecked(true);
                }

                btnSubmit.setEnabled(true);
            }
        }
    }

    private void setListener() {
        ivTitleBarBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        cbClient.setOnCheckedChangeListener(this);
        cbWebpage.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_title_bar_main_back) {
            finish();
        } else if (id == R.id.btnSubbmit) {
            // The checked option decides the path: the client option goes through FareControl, and
            // any other state uses the web-page flow.
            if (cbClient.isChecked()) {
                new FareControl().commitFareOrderEntity(this,
                        paymentSecureUtils);
            } else {
                paymentSecureUtils
                        .payByWebView(1);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one option unchecks the other. That uncheck fires this handler again with
        // isChecked false, which is ignored, so the calls do not loop.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.cb_client_payment) {
                cbWebpage.setChecked(false);
            } else if (id == R.id.cb_web_payment) {
                cbClient.setChecked(false);
            }
        }
    }
}
