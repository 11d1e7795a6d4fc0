/*
 * Shows a confirmation screen for subscribing to or unsubscribing from a product, and submits that
 * request. onCreate reads the order parameters from the launching intent. If a required parameter
 * is missing, it shows a toast and closes the screen. Otherwise it picks the product name and
 * monthly fee from the product code and fills the layout's text views according to the accept
 * type. The order button gets an OrderClickListener. submitOrder shows a progress dialog and
 * passes the stored parameters and an OrderCallback to OrderAPI, and dismissProgress closes that
 * dialog.
 */
package mellerex.edu.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import mellerex.edu.sdk.api.OrderAPI;
import mellerex.edu.sdk.net.ImageCache;
import mellerex.edu.sdk.util.StringUtils;
import mellerex.edu.sdk.util.Utility;

public class OrderActivity extends Activity {
	private String token;
	private String orderNum;
	private String appCode;
	private String productCode;
	private String acceptType;
	private String payType;
	private String payMobile;

	private String productName;
	private String fee;
	/**
	 * Verb for the current action; onCreate switches it to the unsubscribe wording when the accept
	 * type is "3".
	 */
	String actionText = "订购";

	private ProgressDialog progressDialog;

	Handler handler = new OrderHandler(OrderActivity.this);

	private TextView titleView;
	private TextView welcomeView;
	private TextView introView;
	private TextView processView;
	private TextView processValueView;
	private Button orderButton;

	/**
	 * 提交订单
	 */
	public final void submitOrder() {
		// Closes any dialog still showing from an earlier submission before the field is replaced,
		// so that dialog is not left on screen with no reference to it.
		dismissProgress();

		progressDialog = new ProgressDialog(OrderActivity.this);
		progressDialog.setMessage("正在操作...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		OrderCallback callback = new OrderCallback(this);
		new OrderAPI().submitOrder(token, orderNum, appCode, productCode, acceptType, payType, payMobile,
				callback);
	}

	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Application app = this.getApplication();
		Utility.apiServer(app);
		// The layout and view ids are resolved by resource name at runtime rather than through
		// generated R constants.
		int layout = ImageCache.getResourceId(app, "layout", "edusdk_activity_order");
		setContentView(layout);

		token = this.getIntent().getStringExtra("token");
		orderNum = this.getIntent().getStringExtra("order_num");
		appCode = this.getIntent().getStringExtra("app_code");
		productCode = this.getIntent().getStringExtra("product_code");
		acceptType = this.getIntent().getStringExtra("accept_type");
		payType = this.getIntent().getStringExtra("pay_type");
		payMobile = this.getIntent().getStringExtra("pay_mobile");

		// payType and payMobile are not checked here, so they may reach OrderAPI as null.
		if (StringUtils.isEmpty(token) || StringUtils.isEmpty(orderNum) || StringUtils.isEmpty(appCode)
				|| StringUtils.isEmpty(productCode) || StringUtils.isEmpty(acceptType)) {
			Toast.makeText(this, "请正确传递参数", Toast.LENGTH_LONG).show();

			this.finish();
			return;
		}

		// Any code not matched falls into the last branch and shows the standard edition at fee
		// "5"; for example "200201001001" gives fee "10", while "200201001003" or an unknown code
		// gives "5".
		if ("200201001001".equals(productCode)) {
			productName = "学生手机管理(增强版)";
			fee = "10";
		} else if ("200201001002".equals(productCode)) {
			productName = "学生手机管理(标准版)";
			fee = "5";
		} else if ("200201001003".equals(productCode)) {
			productName = "学生手机管理(标准版)";
			fee = "5";
		} else {
			productName = "学生手机管理(标准版)";
			fee = "5";
		}

		titleView = (TextView) findViewById(ImageCache.getResourceId(app, "id", "tv_title"));
		welcomeView = (TextView) findViewById(ImageCache.getResourceId(app, "id", "tv_welcome"));
		introView = (TextView) findViewById(ImageCache.getResourceId(app, "id", "tv_intro"));
		processView = (TextView) findViewById(ImageCache.getResourceId(app, "id", "tv_process"));
		processValueView = (TextView) findViewById(ImageCache.getResourceId(app, "id", "tv_process_value"));

		orderButton = (Button) findViewById(ImageCache.getResourceId(app, "id", "btn_order"));
		orderButton.setOnClickListener(new OrderClickListener(this));

		// Only accept type "1" (subscribe texts) or "3" (unsubscribe texts) keeps the screen open;
		// any other value finishes it, even though the click listener was already attached above.
		if ("1".equals(acceptType)) {
			titleView.setText(productName + "-订购");
			welcomeView.setText("欢迎订购 !");
			introView.setText("您将订购" + productName + "，资费为 " + fee + " 元/月。");
			processView.setText("订购流程 : ");
			processValueView.setText("确认订购->对家长手机（默认为翼校通绑定手机）进行资费的划扣->完成订购");
			orderButton.setText("确认订购");
		} else if ("3".equals(acceptType)) {
			actionText = "退订";

			titleView.setText(productName + "-退订");
			welcomeView.setText("感谢使用 !");
			introView.setText("您已订购了" + productName + "，资费为 " + fee + " 元/月。");
			processView.setText("退订流程 : ");
			processValueView.setText("确认退订->等待系统响应->完成退订");
			orderButton.setText("确认退订");
		} else {
			Toast.makeText(this, "请正确传递订购/退订参数", Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
	}
}
