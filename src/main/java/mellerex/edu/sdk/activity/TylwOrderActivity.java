/*
 * Android screen that reads four string extras from its launching intent and fills the order
 * layout with either ordering or cancellation text. If any extra is empty, onCreate shows a long
 * toast and finishes before any view lookup. Otherwise the title, welcome, intro, process and
 * button texts are chosen by the accept_type value, and the activity listens for the button's
 * clicks.
 */
package mellerex.edu.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;

import mellerex.edu.sdk.util.StringUtils;

public class TylwOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * Set only in onCreate from the extras token, app_code, product_code and accept_type; past the
	 * check below, none is empty.
	 */
	private String token;
	private String appCode;
	private String productCode;
	private String acceptType;

	private TextView titleView;
	private Button actionButton;

	public TylwOrderActivity() {
		// the helper is created but not kept
		new TylwOrderHelper(this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edusdk_activity_order);

		token = this.getIntent().getStringExtra("token");
		appCode = this.getIntent().getStringExtra("app_code");
		productCode = this.getIntent().getStringExtra("product_code");
		acceptType = this.getIntent().getStringExtra("accept_type");

		// Checked before findViewById so that a bad launch never touches the layout; finish plus
		// return ends onCreate here.
		if (StringUtils.isEmpty(token) || StringUtils.isEmpty(appCode) || StringUtils.isEmpty(productCode)
				|| StringUtils.isEmpty(acceptType)) {
			Toast.makeText(this, "请正确传递参数", Toast.LENGTH_LONG).show();

			this.finish();
			return;
		}

		TextView welcomeView;
		TextView introView;
		TextView processView;
		TextView processValueView;

		titleView = (TextView) findViewById(R.id.tv_title);
		welcomeView = (TextView) findViewById(R.id.tv_welcome);
		introView = (TextView) findViewById(R.id.tv_intro);
		processView = (TextView) findViewById(R.id.tv_process);
		processValueView = (TextView) findViewById(R.id.tv_process_value);

		actionButton = (Button) findViewById(R.id.btn_order);
		actionButton.setOnClickListener(this);

		// Only the exact string "1" selects the ordering texts; any other non-empty value, such as
		// "0" or "2", gets the cancellation texts.
		if ("1".equals(acceptType)) {
			titleView.setText("中学生学习机-订购");
			welcomeView.setText("欢迎订购 !");
			introView.setText("您将订购中学生学习机基础版，资费为5元/月。");
			processView.setText("订购流程 : ");
			processValueView.setText("确认订购->对家长手机（默认为翼校通账号）进行资费的划扣->完成订购");
			actionButton.setText("确认订购");
		} else {
			titleView.setText("中学生学习机-退订");
			welcomeView.setText("感谢使用 !");
			introView.setText("您已订购了中学生学习机基础版，资费为5元/月。");
			processView.setText("退订流程 : ");
			processValueView.setText("确认退订->等待系统响应->完成退订");
			actionButton.setText("确认退订");
		}
	}
}
