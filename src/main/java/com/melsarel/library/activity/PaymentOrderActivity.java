/*
 * Shows a fare for the user passed in the realUserName extra and, on submit, opens
 * PaymentPayActivity with a "ZFB" order built from that fare. setValue asks FareControl for the
 * user's bound phone, and also for a single fare or a fare list depending on the stored fee type.
 * The phone comes back through successGetBindPhoneNumber, and onSuccessGetFareComplete receives
 * the fare and stores it in entity. Submit does nothing until a fare has been stored.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.FareControl;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.secure.PaymentAlipay;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

public class PaymentOrderActivity extends BaseCompatActivity implements View.OnClickListener, FareControl.GetBindPhoneNumber {
	public static final String RealUserName="realUserName";
	private TextView tvOrderUser;
	private TextView tvFareType;
	private TextView tvFareMoney;
	private TextView tvTelephonyNum;
	private Button btnSubmit;
	/**
	 * Set only by onSuccessGetFareComplete, and only for an enabled fare. It is null until then,
	 * and the submit button does nothing while it is null.
	 */
	private FareEntity entity;
	String userName="";
	
	

	public void onSuccessGetFareComplete(FareEntity result) {
		// A null fare, or one whose enabled value is 0, shows a toast and closes the screen.
		// Otherwise the fare meta type is saved to preferences, and a valid time of -1 swaps the
		// computed unit text for the every-month text.
		if (result == null) {
			ToastUtil.ToastLengthShort(getApplicationContext(), getString(R.string.str_query_fare_fail));
			finish();
		} else if(result.getEnabled() == 0) {
            ToastUtil.ToastLengthShort(getApplicationContext(), getString(R.string.str_fare_is_disable));
            finish();
        }else {
			entity = result;
			String mType = result.getFareMetaType();
			LibConstantSharedPreference.setFareMeta(this, mType);
			tvFareType.setText(mType);
			String fareMoney = result.getMoney()+PaymentAlipay.getAmountUnit(this, result.getValidTime(), result.getTimeUnit());
			if(result.getValidTime() == -1){
				fareMoney = result.getMoney()+getString(R.string.str_amount_every_month);
			}
			tvFareMoney.setText(fareMoney);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_order);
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
		tvTelephonyNum = (TextView) findViewById(R.id.tv_telephony_num);
		btnSubmit = (Button) findViewById(R.id.btnSubbmit);
	}
	
	private void setValue(){
		Intent intent=this.getIntent();
		userName = intent.getExtras().getString(RealUserName);
		
		if(StringUtil.isEmpty(userName))
			this.finish();
		setTopTitle(R.string.str_order_screen_title);
		tvOrderUser.setText(userName); //用户名
		FareControl fareControl = new FareControl();
		fareControl.getParentBindTelephone(this, userName, this);//手机号
		// Fee type 1 asks for this user's single fare; any other value asks for a list for the
		// stored OEM type.
		if(FareSharedPreference.getFeeType(this) == 1){
			fareControl.getFare(this, userName);
		}else{
			fareControl.getFareList(this, OemConstantSharedPreference.getOemType(this), 1);
		}				
	}
	
	private void setListener(){
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void successGetBindPhoneNumber(UserInfoEntity entity) {
		// The bound number is saved to preferences as well as shown.
		String mTelephone = entity.getBindPhoneNum();
		LibConstantSharedPreference.setBindPhone(getApplicationContext(), mTelephone);
		tvTelephonyNum.setText(mTelephone);
	}

	@Override
	public void failGetBindPhoneNumber() {
	}
	

	/**
	 * 按钮点击事件监听
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.btnSubbmit){
			if(entity!=null){
				Intent intent = new Intent(this, PaymentPayActivity.class);
				FareOrderDetailEntity orderEntity = new FareOrderDetailEntity();
				orderEntity.setOrderAmount(entity.getMoney());
				orderEntity.setAmountUnit(entity.getAmountUnit());
				orderEntity.setOrderStatus(2);
				orderEntity.setOrderUser(userName);
				// Fee type 1 uses the fare's original id, otherwise its fare id, so the id matches
				// the query that setValue made. The order time comes from LibCommonUtil's service
				// time, converted to a date-time string.
				if(FareSharedPreference.getFeeType(this) == 1){
					orderEntity.setFareId(entity.getOriginalPid());
				}else{
					orderEntity.setFareId(entity.getFareId());
				}
				orderEntity.setFareMetaType(entity.getFareMetaType());
				orderEntity.setFareRemark(entity.getFareRemark());
				orderEntity.setPaymentType("ZFB");
				orderEntity.setOrderTime(DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(this.getApplicationContext())));
				orderEntity.setExpTime(entity.getFareEndTime());
				orderEntity.setValidTime(entity.getValidTime());
				orderEntity.setTimeUnit(entity.getTimeUnit());
				intent.putExtra("order_entity", orderEntity);
				startActivity(intent);
			}
		}
	}
}
