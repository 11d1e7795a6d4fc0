/*
 * Lets the user named in the launching intent pick one price from a fare package and pay for it
 * through one of two payment ways. On creation it registers a pay receiver and asks
 * OrderChooseControl to load the packages; onLoadFareListComplete keeps the first package and
 * fills the adapter with its prices. Submitting builds an order from that package, the adapter's
 * chosen price and the username, then hands it to FareControl. On the "UP" path a transaction
 * number arrives later through sendBroadCast, the receiver starts the payment plugin, and
 * onActivityResult rebuilds the order to open the result screen.
 */
package com.melsarel.library.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.CryptUtil;
import com.melsarel.base.utils.httputil.HttpUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.adapter.FareOrderChooseAdapter;
import com.melsarel.library.control.FareControl;
import com.melsarel.library.control.OrderChooseControl;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.entity.OrderListEntity;
import com.melsarel.library.entity.OrderPriceEntity;
import com.melsarel.library.secure.PaymentSecureUtils;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class OrderChooseActivity extends BaseCompatActivity {
	public static final String USERNAME="username";
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final String PAY_BROADCAST_CUP="com.lanveno.tylw.parent.pay";
	private static final String KEY_TN = "tn";
	private static final String KEY_NONCE = "nonce";
	/**
	 * Created once per process. sendBroadCast attaches it, and the receiver returns early for any
	 * intent whose nonce differs, so intents not built by sendBroadCast are ignored.
	 */
	private static final String BROADCAST_NONCE = UUID.randomUUID().toString();
	private static final String KEY = "REPLACE_WITH_24_BYTE_KEY";
	private final String UP_RESULT_SUCCESS="success";
	private final String UP_RESULT_FAIL="fail";
	private final String UP_RESULT_CANCEL="cancel";
	private final String UP_ACTIVITY_RESULT_KEY="pay_result";
	/**
	 * onActivityResult handles only results that carry this request code.
	 */
	private final int UP_REQUEST_CODE = 10;  
	private final String mMode = "00";  
	private PaymentSecureUtils mPaymentSecureUtils;
	private ListView listOrder;
	private CheckBox cbCup;
	private CheckBox cbAlipay;
	private Button btnOrder;
	private TextView tvAccount;
	private TextView tvFare;//套餐名称
	/**
	 * Holds the first package of the loaded list. Its price list fills the adapter, and it is
	 * reused to build the order both on submit and when the payment result comes back.
	 */
	private OrderListEntity currentOrderListEntity;
	private OrderChooseControl mOrderChooseControl;
	private String username;
	private FareOrderChooseAdapter mFareOrderChooseAdapter;
	private PayBroadCastReceiver mPayBroadCastReceiver;

	public OrderListEntity getCurrentOrderListEntity() {
		return currentOrderListEntity;
	}

	public void setCurrentOrderListEntity(OrderListEntity currentOrderListEntity) {
		this.currentOrderListEntity = currentOrderListEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_choose);
		setView();
		setValue();
		setListener();
	}
	
	private void setView(){
        initToolbar();
		setTransparentStatusBar();
		listOrder=(ListView) findViewById(R.id.list_money);
		cbCup=(CheckBox) findViewById(R.id.cb_cup);
		cbAlipay=(CheckBox) findViewById(R.id.cb_alipay);
		btnOrder=(Button) findViewById(R.id.btn_order);
		tvAccount=(TextView) findViewById(R.id.tv_account);
		tvFare=(TextView) findViewById(R.id.tv_fare);
        
	}
	
	private void setValue(){
		setTopTitle(R.string.str_order_list);
		username=getIntent().getStringExtra(USERNAME);	
        // The receiver is registered before the username check, so it exists even when the
        // activity finishes at once; onDestroy unregisters it in either case.
        registerBroadCast();
        
        if(StringUtil.isEmpty(username))
        {
        	this.finish();
        }else{
        	tvAccount.setText(username);
        	mOrderChooseControl=new OrderChooseControl(this);
        	mFareOrderChooseAdapter = new FareOrderChooseAdapter(this);
        	listOrder.setAdapter(mFareOrderChooseAdapter);
        	// The answer comes back through onLoadFareListComplete, which fills the adapter.
        	mOrderChooseControl.loadFareListForVip();
        }
	}
	
	private void setListener(){
		btnOrder.setOnClickListener(listener);
		cbCup.setOnCheckedChangeListener(onCheckedChangeListener);
		cbAlipay.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Keeps the two payment checkboxes exclusive: checking one unchecks the other. That uncheck
	 * fires this listener again with isChecked false, which does nothing, so it cannot loop. Both
	 * boxes may still be unchecked.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if(buttonView.getId()==R.id.cb_alipay){
					cbCup.setChecked(false);
				}else if(buttonView.getId()==R.id.cb_cup){
					cbAlipay.setChecked(false);
				}
			}
		}
		
	};
	
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(v.getId()==R.id.btn_order)
    			onSubmitOrder();

        }
    };
    /**
     * 提交支付订单
     */
    private void onSubmitOrder(){
		// A payment way is checked first and then a price. Each missing choice shows its own toast
		// and submits nothing.
		if(!cbCup.isChecked()&&!cbAlipay.isChecked()){
			ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_payway_please));
		}else{
    		OrderPriceEntity entity=getChooseEntity();
    		if(entity==null){
    			ToastUtil.ToastLengthShort(this, getString(R.string.str_choose_pay_amount_please));
    		}else{
    			// On the "ZFB" path the order is wrapped in PaymentSecureUtils, which is kept in a
    			// field, and it is committed only when isAlipayInstalledOrCache returns true.
    			// Otherwise nothing further happens here.
    			if(cbAlipay.isChecked()){
    				mPaymentSecureUtils = new PaymentSecureUtils(OrderChooseActivity.this,mOrderChooseControl.getOrderEntity(getCurrentOrderListEntity(), entity,username,"ZFB"));
    				if(mPaymentSecureUtils.isAlipayInstalledOrCache()){
    					FareControl mFareControl = new FareControl();
    					mFareControl.commitFareOrderEntity(OrderChooseActivity.this, mPaymentSecureUtils);
    				}
    			}
    			// On the "UP" path the plain order entity is committed, and its transaction number
    			// comes back through sendBroadCast. The checkbox listener stops both boxes being
    			// checked by the user, so at most one branch runs.
    			if(cbCup.isChecked()){
    				FareOrderDetailEntity fareOrderDetailEntity=mOrderChooseControl.getOrderEntity(getCurrentOrderListEntity(), entity,username,"UP");
    				FareControl mFareControl = new FareControl();
    				mFareControl.commitFareOrderEntity(OrderChooseActivity.this, fareOrderDetailEntity);
    			}
    		}	
		}	
    }
    
    /**
     * 获取选中的套餐价格
     */
    private OrderPriceEntity getChooseEntity(){
    	// Returns null when no price is selected in the adapter; onSubmitOrder treats that as a
    	// missing amount.
    	OrderPriceEntity entity=mFareOrderChooseAdapter.getChooseEntity();
    	return entity;
    }
	
    public void setFareName(String value){
    	tvFare.setText(value);
    }
    
    /**
     * 套餐列表加载完成回调
     */
	@SuppressWarnings("unchecked")
	public void onLoadFareListComplete(Map<String, Object> result) {
		// Only the first package is used. A successful answer with a null or empty list, or with a
		// null first element, shows the empty-list toast. A failed answer shows the server's "msg"
		// when it is non-empty, and the generic failure toast otherwise.
		if(RetStatus.isAccessServiceSucess(result)){
			ArrayList<OrderListEntity> list=(ArrayList<OrderListEntity>)result.get("list");
			if(list!=null&&!list.isEmpty()){
				setCurrentOrderListEntity(list.get(0));
				if(getCurrentOrderListEntity()==null){
					ToastUtil.ToastLengthShort(this, getString(R.string.str_get_fare_list_isempty));
				}else{
					setFareName(getCurrentOrderListEntity().getPackageName());
					mFareOrderChooseAdapter.setEntities(getCurrentOrderListEntity().getOrderPriceList());
					refreshAdapter();
				}
			}else{
				ToastUtil.ToastLengthShort(this, getString(R.string.str_get_fare_list_isempty));
			}
		}else{
			if(result!=null&&!StringUtil.isEmpty((String)result.get("msg"))){
				ToastUtil.ToastLengthShort(this, (String)result.get("msg"));
			}else{
				ToastUtil.ToastLengthShort(this, getString(R.string.str_query_fare_fail));
			}
		}
	}
	
	private void refreshAdapter(){
		// The adapter is notified first, so ListViewUtil then sizes the list with the new entries
		// already in place.
		mFareOrderChooseAdapter.notifyDataSetChanged();
		ListViewUtil.setListViewHeight(listOrder);
	}
	
	@Override
	protected void onDestroy() {
		unregisterBroadCast();
		super.onDestroy();
	}
	
	private class PayBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Drops any broadcast that lacks this process's nonce. A non-empty tn starts the
			// payment plugin, and if startPay returns PLUGIN_NEED_UPGRADE or PLUGIN_NOT_INSTALLED,
			// FareControl shows the install dialog instead. An empty tn does nothing.
			if (!BROADCAST_NONCE.equals(intent.getStringExtra(KEY_NONCE))) {
				return;
			}
			String mTn=intent.getStringExtra(KEY_TN);
			if (!StringUtil.isEmpty(mTn)) {
                int ret =UPPayAssistEx.startPay(OrderChooseActivity.this, null, null, mTn, mMode);
                if(ret == PLUGIN_NEED_UPGRADE||ret ==PLUGIN_NOT_INSTALLED){
                	FareControl mFareControl=new FareControl(); 
                	mFareControl.showInstallUpDialog(OrderChooseActivity.this);
                }
			}
		}
		
	}
	
	private void registerBroadCast(){
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction(PAY_BROADCAST_CUP);
        mPayBroadCastReceiver=new PayBroadCastReceiver();
        registerReceiver(mPayBroadCastReceiver, intentFilter);
	}
	
	public static void sendBroadCast(Context context,String tn){
		Intent intent = new Intent(PAY_BROADCAST_CUP);  
		// setPackage limits delivery to receivers inside the sending app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra(KEY_TN, tn);
		intent.putExtra(KEY_NONCE, BROADCAST_NONCE);
		context.sendBroadcast(intent); 
	}
	
	/**
	 * An exception from unregisterReceiver, such as the one thrown for a receiver that is not
	 * registered, is printed and swallowed, so onDestroy still reaches super.onDestroy.
	 */
	private void unregisterBroadCast(){
		if(mPayBroadCastReceiver!=null){
			try{
				unregisterReceiver(mPayBroadCastReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Joins the order number, the amount and the remark into a query string, encrypts it with KEY,
	 * hex-encodes it and appends it as the data parameter to the notify URL resource. It then
	 * sends a GET through HttpUtils.conn and returns the response object's string form as the
	 * transaction number. Any exception is printed and null is returned.
	 */
	public static String getOrderTn(Context context,
			FareOrderDetailEntity entity) {
		String tn = null;
		try {
			// The amount is sent in hundredths, rounded to the nearest one: 12.5 becomes 1250, and
			// a float such as 0.29 becomes 29.
			String orderStr = "orderno=" + entity.getOrderId() + "&orderam="
					+ Math.round(entity.getOrderAmount() * 100.0F) + "&orderdes="
					+ entity.getFareRemark();
			// Both the query string and the key are turned into bytes with the platform default
			// charset.
			byte[] orderByte = CryptUtil.encrypt(orderStr.getBytes(), KEY.getBytes());
			orderStr = StringUtil.byteArrayToHexString(orderByte);
			String TN_URL_01 = context.getString(R.string.str_uppay_notify_url);
			String url = TN_URL_01 + "?data=" + orderStr;
			HttpUtils mHttpUtils = new HttpUtils();
			RetObj retObj = mHttpUtils.conn(url, null, context,
					3, 15000, 15000, 3, "GET");
			tn = retObj.getObj().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tn;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The order is rebuilt from the current package and the adapter's current choice instead
		// of being kept from submit. "success" opens the result screen as paid, "fail" and
		// "cancel" both open it as unpaid, and any other value opens nothing.
		if (requestCode == UP_REQUEST_CODE){
			if(data != null){
				String str = data.getExtras().getString(UP_ACTIVITY_RESULT_KEY);
				OrderPriceEntity entity=getChooseEntity();
				FareOrderDetailEntity detailEntity=mOrderChooseControl.getOrderEntity(getCurrentOrderListEntity(), entity,username,"UP");
				if(UP_RESULT_SUCCESS.equalsIgnoreCase(str)){
					PaymentSecureUtils.startPaymentDisplay(this, true, detailEntity);
				}else if(UP_RESULT_FAIL.equalsIgnoreCase(str)){
					PaymentSecureUtils.startPaymentDisplay(this, false, detailEntity);
				}else if(UP_RESULT_CANCEL.equalsIgnoreCase(str)){
					PaymentSecureUtils.startPaymentDisplay(this, false, detailEntity);
				}
			}
		}

	}
}
