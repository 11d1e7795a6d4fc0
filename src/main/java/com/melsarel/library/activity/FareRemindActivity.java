/*
 * Shows a fare reminder whose wording depends on the number of days left, as passed in the
 * launching intent. setValue reads an optional follow-up Intent and the day count from the extras,
 * formats one of two messages, and hides the renewal button unless the OEM type is "LSSW" and the
 * package is not "com.appwoo.txtw.activity". The confirm button starts the follow-up intent only
 * when days remain, and then closes the screen.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

public class FareRemindActivity extends BaseActivity {

	/**
	 * Extra keys that callers must use: INTENT holds an Intent to start after confirmation, and
	 * FARE_SURPLUS_DATE holds the remaining day count.
	 */
	public static final String INTENT = "intent";
	public static final String FARE_SURPLUS_DATE = "surplus_date";
	
	/** 确认书读完等待点击 */
	private Button btnConfirm ;
	
	
	/** 续费点击 */
	private Button btnRenewals ;
	
	/** 点击确认后跳转的页面 */
	private Intent intent = null ;
	
	/**  付费提醒内容信息*/
	private TextView tvContent;
	
	/** 剩余天数,小于等于0表示已经欠费 */
	private int surplusDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fare_remind);
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnRenewals = (Button)findViewById(R.id.btn_renewals);
		tvContent = (TextView) findViewById(R.id.tv_content);
	}
	
	private void setValue() {
		
		Intent i = getIntent();
		if( i != null ) {
			Bundle bundle =  i.getExtras();
			if( bundle != null ) {
				intent = (Intent) bundle.get(INTENT);
				// getInt returns 0 when the key is absent, so a missing count is treated as
				// already overdue.
				surplusDate = i.getExtras().getInt(FARE_SURPLUS_DATE);
			}
		}
		
		// The empty string is passed as a format argument to both messages.
		String data = "";
		if(surplusDate <= 0) {
			data = getString(R.string.str_pay_reminder_content,FareCheckControl.getUserType(this) ,data);
			data = LibCommonUtil.ToDBC(data);
			tvContent.setText(data);
		}else {
			// Example: with 5 days left, the second template gets the user type, the empty string
			// and "5".
			data = getString(R.string.str_pay_reminder_content1,FareCheckControl.getUserType(this),data,String.valueOf(surplusDate));
			data = LibCommonUtil.ToDBC(data);
			tvContent.setText(data);
		}
		
		String oemType = OemConstantSharedPreference.getOemType(this);
		if (!"LSSW".equals(oemType)) {
			btnRenewals.setVisibility(View.GONE);
		}
		
		if ("com.appwoo.txtw.activity".equals(getPackageName())) {//如果趣开智，则直接“知道了”按钮关闭
			btnRenewals.setVisibility(View.GONE);
		}
		
	}

	private void setListener(){
		btnConfirm.setOnClickListener(new WidgetOnClickListener());
		btnRenewals.setOnClickListener(new WidgetOnClickListener());
	}
	
	private class WidgetOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v == btnConfirm){//知道了
				// When the account is overdue (0 days or fewer) or no follow-up intent was
				// supplied, the screen only closes.
				if (surplusDate > 0 && intent != null) {
					startActivity(intent);
				}
				finish();
			}
		}
	}

}
