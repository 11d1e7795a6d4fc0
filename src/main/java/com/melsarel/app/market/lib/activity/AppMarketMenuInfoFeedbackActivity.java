/*
 * Shows a feedback form under a custom title bar whose text comes from the launching intent's
 * "menuItemDetailTitle" extra, with a back image that simply closes the screen. The send button
 * reads the contact and suggestion fields, refuses to send when either is empty or when the
 * contact fails both the cellphone and email checks, and otherwise hands both strings to a new
 * AppMarketControl. onCreate has to request the custom title before setContentView, and setView
 * has to run before setValue and setListener touch the views.
 */
package com.melsarel.app.market.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;

/***
 * 应用超市反馈
 *
 */
public class AppMarketMenuInfoFeedbackActivity extends BaseActivity{
	private ImageView ivTitleBarMainBack;
	private TextView tvTitleBarMainTitle;
	private Button btSendInfoFeedback;
	private EditText etContactBy;
	private EditText etProblemSuggest;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView; the title layout can
		// only be applied once the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		title = getIntent().getStringExtra("menuItemDetailTitle");
		
		setContentView(R.layout.app_market_app_info_feedback_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		btSendInfoFeedback = (Button) findViewById(R.id.bt_send_info_feedback);
		etContactBy = (EditText) findViewById(R.id.et_contact_by);
		etProblemSuggest = (EditText) findViewById(R.id.et_problem_suggest);
	}

	private void setValue() {
		tvTitleBarMainTitle.setText(title);
		ivTitleBarMainBack.setImageDrawable(getResources().getDrawable(R.drawable.app_market_go_back));
	}

	private void setListener() {
		ivTitleBarMainBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		
		btSendInfoFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String contactWayStr = etContactBy.getText().toString();
				String problemSuggestStr = etProblemSuggest.getText().toString();
				
				// Either field being empty stops here with a short toast, and nothing is sent.
				if(StringUtil.isEmpty(contactWayStr) || StringUtil.isEmpty(problemSuggestStr)) {
					ToastUtil.ToastLengthShort(AppMarketMenuInfoFeedbackActivity.this, getString(R.string.send_fail_info_incomplete));
				} else {
					// The contact must pass at least one of the two checks; failing both clears
					// only the contact field and keeps the suggestion text for another try.
					if(!StringUtil.isCellphone(contactWayStr) && !StringUtil.checkEmail(contactWayStr)) {
						etContactBy.setText("");
						ToastUtil.ToastLengthLong(AppMarketMenuInfoFeedbackActivity.this, getString(R.string.str_input_right_phone));
					} else {
						AppMarketControl appMarketControl = new AppMarketControl();
						// A fresh control is made per click and given the raw field texts with 0
						// and a fixed name string; its result is not checked here.
						appMarketControl.sendInfoFeedback(AppMarketMenuInfoFeedbackActivity.this, contactWayStr, problemSuggestStr, 0, "小明");
					}
				}
				
			}
		});
	}
}
