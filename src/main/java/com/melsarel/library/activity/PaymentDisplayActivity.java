/*
 * Shows the outcome of a payment. The user, the fare type and the amount come from the serialized
 * order in the "order_entity" extra, and the "pay_status" extra picks the success or failure text
 * and image. The button only closes the screen.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.secure.PaymentAlipay;

public class PaymentDisplayActivity extends BaseCompatActivity implements View.OnClickListener{
	
	private TextView tvOrderUser;
	private TextView tvFareType;
	private TextView tvFareMoney;
	private TextView tvStatus;
	private ImageView ivStatus;
	private Button btnBack;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_display);
		setView();
		setValue();
		setListener();
	}
	
	private void setView(){
        initToolbar();
		setTransparentStatusBar();
		tvOrderUser = (TextView) findViewById(R.id.tv_order_user);
		tvFareType = (TextView) findViewById(R.id.tv_fare_type);
		tvFareMoney = (TextView) findViewById(R.id.tv_fare_money);
		btnBack = (Button) findViewById(R.id.btnSubbmit);
		ivStatus = (ImageView) findViewById(R.id.iv_display_payment);
		tvStatus = (TextView) findViewById(R.id.tv_display_payment);
	}
	
	private void setValue(){
		setTopTitle(R.string.str_pay_screen_title);
		btnBack.setText(getString(R.string.str_pay_btn_lssw,getString(R.string.application_name)));
		Intent intent = getIntent();
		if(intent != null){
			// Without an entity the labels keep their layout defaults and no status is set. A
			// missing "pay_status" counts as failure.
			FareOrderDetailEntity entity = (FareOrderDetailEntity)intent.getSerializableExtra("order_entity");
			if(entity != null){
				tvOrderUser.setText(entity.getOrderUser());
				tvFareType.setText(entity.getFareMetaType());
				// The amount is followed by a unit text that PaymentAlipay.getAmountUnit derives
				// from the order's valid time and time unit.
				tvFareMoney.setText(entity.getOrderAmount()+PaymentAlipay.getAmountUnit(this, entity.getValidTime(), entity.getTimeUnit()));
				if(intent.getBooleanExtra("pay_status", false)){
					tvStatus.setText(R.string.str_pay_display_success);
					ivStatus.setImageResource(R.drawable.payment_pay_success);
				}else{
					tvStatus.setText(R.string.str_pay_display_fail);
					ivStatus.setImageResource(R.drawable.payment_pay_fail);
				}
			}
		}
	}
	
	private void setListener(){
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnSubbmit){
			finish();
		}
	}
}
