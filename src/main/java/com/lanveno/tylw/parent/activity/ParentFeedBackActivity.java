/*
 * Feedback form: the parent enters content and contact details and submits them with the title
 * bar's right icon. FeedBackControl validates both inputs and uploads them together with a contact
 * type it derives from the contact string. For OEM type GZYD a different layout is loaded, and
 * setValue reveals its report entry, divider and alert text; tapping report opens a web page whose
 * address is a string resource. The public getters and clear methods expose the two fields' text.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.FeedBackControl;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 用户反馈
 * 
 */
public class ParentFeedBackActivity extends BaseActivity {

	private ImageView imgTitleBarBack; // 返回上一级
	private TextView tvTitleBarTitle; // 页面名称
	private ImageView imgTitleBarRight; // 右上角“提交” 按钮
	private EditText edtContent; // 内容
	private EditText edtContentWay; // 联系方式
	

	private FeedBackControl feedBackControl;

	private WidgetOnClickListener listener;
	
	// 举报
	private LinearLayout btnReport; 	
	private TextView tvAlert,lineDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView and set with setFeatureInt after
		// it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// GZYD 使用带举报入口的布局
		int layoutId = R.layout.parent_feed_back;
		// Both the layout choice here and the reveal in setValue test for GZYD, so the report
		// views appear only with the layout that carries the report entry.
		if ("GZYD".equals(OemConstantSharedPreference.getOemType(this))) {
			layoutId = R.layout.parent_feed_back_gzyd;
		}
		setContentView(layoutId);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
		
		// setView must run before setValue and setListener, which both use the views it looks up.
		setView();
		setValue();
		setListener();
	}

	private void setValue() {
		tvTitleBarTitle.setText(getString(R.string.str_feed_back));
		imgTitleBarRight.setVisibility(View.VISIBLE);
		imgTitleBarRight.setImageResource(R.drawable.title_bar_submit);
		// Created before setListener wires the submit click that calls it.
		feedBackControl = new FeedBackControl();
		
		if ("GZYD".equals(OemConstantSharedPreference.getOemType(this))) {
			btnReport.setVisibility(View.VISIBLE);
			lineDivider.setVisibility(View.VISIBLE);
			tvAlert.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {

		listener = new WidgetOnClickListener();
		imgTitleBarBack.setOnClickListener(listener);
		imgTitleBarRight.setOnClickListener(listener);
		// The report click is wired for every OEM type, but the entry is made visible only for
		// GZYD.
		btnReport.setOnClickListener(listener);// 举报
	}

	private void setView() {
		
		// 举报
		tvAlert = (TextView)findViewById(R.id.tv_alert);
		lineDivider = (TextView)findViewById(R.id.line_divider);
		
		imgTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		imgTitleBarRight = (ImageView) findViewById(R.id.img_title_bar_main_right);
		edtContent = (EditText) findViewById(R.id.content);
		edtContentWay = (EditText) findViewById(R.id.contactWay);
		btnReport = (LinearLayout) findViewById(R.id.btn_report);// 举报
		
	}

	/**
	 * 获取内容
	 * 
	 * @return 返回内容
	 */
	public String getContentInput() {
		return edtContent.getText().toString();
	}
	
	/**
	 * 获取联系方式
	 * 
	 * @return 返回联系方式
	 */
	public String getContentWayInput() {
		return edtContentWay.getText().toString();
	}

	/**
	 * 清空内容
	 */
	public void setContentClear() {
		edtContent.setText("");
	}

	/**
	 * 清空联系方式
	 */
	public void setWayClear() {
		edtContentWay.setText("");
	}
	
	
	/**
	 * 页面点击事件处理
	 * 
	 */
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == imgTitleBarBack) {
				finish();
			} else if (v == imgTitleBarRight) {
				// 内容及联系方式判断
				if (feedBackControl.isOKToUpload(getContentInput(),
						getContentWayInput(), ParentFeedBackActivity.this) ) {// 全部输入合法后，提交
					// The upload runs only after isOKToUpload accepts both inputs. The contact
					// text is read again for contentWayType, so the type is derived from the same
					// string that is sent.
					feedBackControl.uploadFeedBackInfo(
							ParentFeedBackActivity.this, getContentInput(),
							getContentWayInput(),
							feedBackControl.contentWayType(getContentWayInput()));
				}
			}else if(v == btnReport){// 举报
				LibCommonUtil.openWebUrl(ParentFeedBackActivity.this, getString(R.string.str_report_web_url));
			}
		}
	}
}
