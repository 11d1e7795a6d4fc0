/*
 * Lets the user choose between Alipay client, Alipay web and UnionPay payment for a fare order
 * passed in the intent, and starts the chosen payment. Alipay choices go straight to FareControl
 * with a PaymentSecureUtils wrapper. The UnionPay choice first commits the order entity, and the
 * UnionPay flow resumes when the PAY_BROADCAST action arrives. That broadcast starts a background
 * thread that encrypts the order details, requests a transaction number over HTTP and hands it to
 * mHandler on the main thread, which launches the UnionPay plugin. The plugin's outcome comes back
 * through onActivityResult, and the receiver is registered from onCreate to onDestroy.
 */
package com.melsarel.library.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.CryptUtil;
import com.melsarel.base.utils.httputil.HttpUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.FareControl;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.secure.PaymentAlipay;
import com.melsarel.library.secure.PaymentSecureUtils;
import com.unionpay.UPPayAssistEx;

/**
 * 支付方式选择
 */
public class PaymentPayActivity extends BaseCompatActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Key bytes passed to CryptUtil.encrypt when the UnionPay order string is encrypted in
	 * runnable.
	 */
	private final static String KEY = "REPLACE_WITH_24_BYTE_KEY";
	
	private static final String TAG = PaymentPayActivity.class.getSimpleName();
	
	/***************************************** 客户端支付以及网页支付 ********************************************/

	private TextView tvOrderUser, tvFareType, tvFareMoney;

	private Button btnSubmit;

	private RadioButton cbClient, cbWebpage, cbChinaPay;

	/**
	 * Order read from the "order_entity" extra. It is shown on screen, amended for UnionPay, sent
	 * in the transaction-number request and passed to PaymentDisplayActivity after success.
	 */
	private FareOrderDetailEntity entity;

	private PaymentSecureUtils paymentSecureUtils;

	/***************************************** 银联支付 ********************************************/

	private static final String PAY_BROADCAST = "com.lanveno.tylw.parent.pay";

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the UnionPay request can be
	 * triggered only while this screen exists.
	 */
	private PayBroadCastReceiver payBroadCastReceiver;

	/**
	 * Return codes of UPPayAssistEx.startPay that mean the plugin must be installed or upgraded;
	 * both lead to the install dialog in mHandler.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;

	private static final int PLUGIN_NEED_UPGRADE = 2;

	// 00 - 启动银联正式环境
	// 01 - 连接银联测试环境
	private String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_pay);
		
		if(Build.VERSION.SDK_INT > 9)  
	    {  
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
	        StrictMode.setThreadPolicy(policy);  
	    } 
		
		setView();
		setValue();
		setListener();
		// Registering here lets a broadcast sent after the UnionPay order is committed reach this
		// instance.
		registerBroadCast();
	}

	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		
		tvOrderUser = (TextView) findViewById(R.id.tv_order_user);
		tvFareType = (TextView) findViewById(R.id.tv_fare_type);
		tvFareMoney = (TextView) findViewById(R.id.tv_fare_money);

		btnSubmit = (Button) findViewById(R.id.btnSubbmit);

		cbClient = (RadioButton) findViewById(R.id.cb_client_payment);
		cbWebpage = (RadioButton) findViewById(R.id.cb_web_payment);
		cbChinaPay = (RadioButton) findViewById(R.id.cb_chinaunion_payment);
	}

	private void setValue() {
		Intent intent = getIntent();
		if (intent != null) {
			entity = (FareOrderDetailEntity) intent.getSerializableExtra(
					"order_entity");

			// Without the extra, the labels stay empty and paymentSecureUtils stays null.
			if (entity != null) {
				paymentSecureUtils = new PaymentSecureUtils(this, entity);

				setTopTitle(R.string.str_pay_screen_title);

				tvOrderUser.setText(entity.getOrderUser());
				tvFareType.setText(entity.getFareMetaType());
				// The amount text is the numeric amount followed by the unit string that
				// PaymentAlipay builds from the valid time and time unit.
				tvFareMoney.setText(entity.getOrderAmount()
						+ PaymentAlipay.getAmountUnit(this, entity.getValidTime(),
								entity.getTimeUnit()));

				// Alipay client payment is the default choice.
				cbClient.setChecked(true);
				cbWebpage.setChecked(false);
				cbChinaPay.setChecked(false);

				btnSubmit.setEnabled(true);
			}
		}
	}

	private void setListener() {
		btnSubmit.setOnClickListener(this);

		cbClient.setOnCheckedChangeListener(this);
		cbWebpage.setOnCheckedChangeListener(this);
		cbChinaPay.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_title_bar_main_back) {// 返回
			this.finish();
		} else if (id == R.id.btnSubbmit) {// 提交

			// Alipay is committed only when isAlipayInstalledOrCache returns true; otherwise
			// nothing is submitted here.
			if (cbClient.isChecked() || cbWebpage.isChecked()) { // 支付宝客户端支付 & 支付宝网页支付
				if (paymentSecureUtils.isAlipayInstalledOrCache()) {
					new FareControl().commitFareOrderEntity(this,
							paymentSecureUtils);
				}
			} else {// 银联手机APP支付
				// Before the commit, a UnionPay order gets a fresh trade number and type "UP",
				// with trade number and buyer left blank.
				entity.setOrderId(PaymentAlipay.getOutTradeNo());
				entity.setPaymentType("UP");
				entity.setTradeNo("");
				entity.setTradeBuyer("");
				new FareControl().commitFareOrderEntity(this, entity);

			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can start the
	 * plugin UI. It receives the transaction number produced by runnable.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Log.e(TAG, " " + msg.obj);
			
			// A null number means the request threw, and an empty one means nothing usable came
			// back. Both show the no-connection dialog instead of starting the plugin.
			if(msg.obj == null || ((String)msg.obj).length() == 0){
				new FareControl().showPayNotConnectDialog(PaymentPayActivity.this);
			}else{
				String tn = ((String) msg.obj);
				int ret = 0;
				ret = UPPayAssistEx.startPay(PaymentPayActivity.this, null,
						null, tn, mMode);
				
				if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
					Log.e(TAG, " plugin not found or need upgrade!!!");
					// 支付控件未安装，进行安装
					new FareControl().showInstallUpDialog(PaymentPayActivity.this);
				} 
				// Any other return code is only logged; the plugin reports the payment outcome
				// through onActivityResult.
				Log.e(TAG, "" + ret);
			}
		};
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Exclusivity is kept by hand: checking one option clears the other two. Those
		// setChecked(false) calls fire this listener again with isChecked false, which is ignored,
		// so there is no recursion.
		if (isChecked) {
			int id = buttonView.getId();
			if (id == R.id.cb_client_payment) {
				cbWebpage.setChecked(false);
				cbChinaPay.setChecked(false);
			} else if (id == R.id.cb_web_payment) {
				cbChinaPay.setChecked(false);
				cbClient.setChecked(false);
			} else if (id == R.id.cb_chinaunion_payment) {
				cbClient.setChecked(false);
				cbWebpage.setChecked(false);
			}
		}
	}

	/**
	 * 银联支付
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent is ignored.
		if (data != null) {
			String msg = "";
			/*
             * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
             */
            String payResult = data.getExtras().getString("pay_result");
            // On success the order moves on to PaymentDisplayActivity with pay_status true and
            // this screen finishes. A string matching none of the three cases leaves msg empty.
            if (payResult.equalsIgnoreCase("success")) {
                msg = getString(R.string.str_pay_successed);
                
				Intent intent = new Intent(PaymentPayActivity.this,PaymentDisplayActivity.class);
                intent.putExtra("order_entity", entity);
                intent.putExtra("pay_status", true);
                startActivity(intent);
                PaymentPayActivity.this.finish();
            } else if (payResult.equalsIgnoreCase("fail")) {
                msg = getString(R.string.str_pay_failed);
            } else if (payResult.equalsIgnoreCase("cancel")) {
                msg = getString(R.string.str_pay_cancled);
            }
            // The result dialog is shown for every returned string, including success.
            new FareControl().showPayResultDialog(PaymentPayActivity.this, msg);
		}
	}
	
	private void registerBroadCast()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PAY_BROADCAST);

		payBroadCastReceiver = new PayBroadCastReceiver();
		registerReceiver(payBroadCastReceiver, intentFilter);
	}

	/**
	 * Lets other components trigger the UnionPay transaction-number request on a registered
	 * instance of this screen.
	 */
	public static void sendBroadCast(Context context)
	{
		StartActivityUtil.sendBroadcast(context, PAY_BROADCAST);
	}

	private class PayBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The HTTP request must stay off the main thread, so each broadcast starts a new
			// thread running runnable.
			new Thread(runnable).start();
		}

	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			String tn = null;
			try {
				
				// The amount is sent in hundredths. For example, 12.5 becomes Math.round(1250.0) =
				// 1250, giving "orderam=1250".
				String orderStr = "orderno=" + entity.getOrderId()
						+ "&orderam=" + Math.round(entity.getOrderAmount() * 100)
						+ "&orderdes=" + entity.getFareRemark();
				
				// The plain query string is encrypted with KEY and converted to a hex string so it
				// can travel as the single data parameter of the notify URL.
				byte[] orderByte = CryptUtil.encrypt(orderStr.getBytes(), KEY.getBytes()); 
				orderStr = StringUtil.byteArrayToHexString(orderByte);
				String TN_URL_01 = getString(R.string.str_uppay_notify_url);
				String url = TN_URL_01 + "?data="
						+ orderStr;
				System.out.println( "url ==== " + url);

				HttpUtils client = new HttpUtils();
				RetObj retObj = client.conn(url, null, PaymentPayActivity.this,
						3,
						15000,
						15000,
						3,
						"GET");
				// Any exception, including a missing response object, leaves tn null, which
				// mHandler treats as a failed connection.
				tn = retObj.getObj().toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The number is posted even when null, so the user sees either the plugin or the error
			// dialog.
			Message msg = mHandler.obtainMessage();
			msg.obj = tn;
			mHandler.sendMessage(msg);
		}
	};

	private void unRegeisterBroadCast()
	{
		if (payBroadCastReceiver != null) {
			// Exceptions from unregisterReceiver are caught and printed, so onDestroy still
			// completes.
			try {
				unregisterReceiver(payBroadCastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegeisterBroadCast();
	}
}
