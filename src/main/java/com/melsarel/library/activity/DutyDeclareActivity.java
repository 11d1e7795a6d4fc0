/*
 * Shows a duty statement screen whose texts, title and hotline rows depend on values from the OEM
 * and login preferences. onCreate inflates the layout and then calls setView, setValue and
 * setListener in that order, because the later two use the view fields that setView binds. One
 * shared listener handles every click. A click can open the user agreement page, open the
 * displayed web address, or ask for confirmation before dialling a hotline.
 */
package com.melsarel.library.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.dialog.MaterialDialog;

public class DutyDeclareActivity extends BaseCompatActivity {
	
	/** 点击事件 */
	private WidgetOnClickListener listener ;
	

	private TextView tvDutyDeclare;
	private TextView tvUserAgreement;
	private TextView tvHttp;
	private TextView tvPhone;
	private TextView tvAllRight;
	private TextView tvCompany;
	private LinearLayout llyDedicated;
	private TextView tvDedicated;

	/**
	 * oem提供的客户服务热线
	 */
	private  String phoneNum;
	
	/** 电话拨打提醒 */
	private DialogConfirm dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duty_declare);
		
		// Must run before setValue and setListener; both dereference the TextView fields that are
		// bound here.
		setView();
	
		setValue();
		
		setListener();
	}
	
	/**
	 * 设置值
	 */
	private void setValue() {
		// The agreement label is wrapped in u tags so that it renders underlined like a link.
		tvUserAgreement.setText(Html.fromHtml("<u>"+getString(R.string.str_useragreement)+"</u>"));
		String title = getString(R.string.str_duty_statement);
		// The alternate title is used only when the login client type is 1 and the OEM type is
		// "GZYD"; any other combination keeps the default duty statement title.
		if (LibConstantSharedPreference.getLoginClientType(this) == 1
				 && "GZYD".equals(OemConstantSharedPreference.getOemType(this))) {
			title = getString(R.string.str_duty_declare_gzyd);
			
		}
		setTopTitle(title);

		phoneNum = getString(R.string.str_hotline_default);
		tvPhone.setText(phoneNum);
		tvCompany.setText(OemConstantSharedPreference.getCompany(this));
		// The web address is underlined through Html.fromHtml; the click handler later reads it
		// back with getText().toString(), which drops the underline span.
		tvHttp.setText(Html.fromHtml("<u>"+LibCommonUtil.getWebUrl(this)+"</u>"));
		
		//区分广电和电信
		if(LibConstantSharedPreference.getGDTelecom(this, OemConstantSharedPreference.getOemType(this)) == 1) {
			//广电安装，显示本地的责任声明内容。
			tvDutyDeclare.setText(getString(R.string.str_duty00)+getString(R.string.str_duty01));
		}else {
			// For non-broadcast installs, the statement text comes from the OEM preference rather
			// than from local string resources.
			tvDutyDeclare.setText(OemConstantSharedPreference.getDutyAgreement(this));
		}
		
		// For "FXLW", tvPhone is reused for the dedicated number, and the default hotline moves
		// into the dedicated row; every other OEM type hides that row.
		if("FXLW".equals(OemConstantSharedPreference.getOemType(this))){
			tvCompany.setVisibility(View.GONE);
			tvPhone.setText(R.string.str_lw_dedicated);
			tvDedicated.setText(R.string.str_hotline_default);
		}else{
			llyDedicated.setVisibility(View.GONE);
		}
		
	}

	
	/**
	 * 设置监听
	 */
	private void setListener() {
		listener = new WidgetOnClickListener();
		tvHttp.setOnClickListener(listener);
		tvPhone.setOnClickListener(listener);
		tvUserAgreement.setOnClickListener(listener);
		llyDedicated.setOnClickListener(listener);

	}
	
	
	private class WidgetOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The listener compares views by reference, so each branch matches only the exact
			// field bound in setView.
			if(v == tvUserAgreement){//点击用户协议
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", OemConstantSharedPreference.getLicenceAddress(DutyDeclareActivity.this));
				bundle.putString("title", getString(R.string.str_useragreement));
				intent.putExtras(bundle);
				intent.setClass(DutyDeclareActivity.this,UserAgreementActivity.class);
				startActivity(intent);
			}else if(v == tvHttp){
				// Under this package name, the page opens in the browser with package
				// "com.browser.txtw" when it is installed; otherwise a broadcast asks for that
				// browser to be installed.
				if (getPackageName().equals("com.appwoo.txtw.activity")) {// 趣开智
					if (ApplicationManageUtil.checkIsIntalledByPkgName(
							DutyDeclareActivity.this, "com.browser.txtw")) {
						LibCommonUtil.openWebUrlByLwBrower(DutyDeclareActivity.this,
								LibCommonUtil.getUrl(tvHttp.getText().toString()));
					} else {
						sendInstallBrowerBroadcast();
					}
				}	else {
					LibCommonUtil.openWebUrl(DutyDeclareActivity.this,LibCommonUtil.getUrl(tvHttp.getText().toString()));
				}
			}
			else if(v == tvPhone){
				//点击电话，调用默认拨号程序进行拨号
				if("FXLW".equals(OemConstantSharedPreference.getOemType(DutyDeclareActivity.this))){
					// These numbers mirror the swap done in setValue, so the dialog offers the
					// number that the tapped row displays.
					showDialDialog(DutyDeclareActivity.this,getString(R.string.str_lw_dedicated));
				}else{
					showDialDialog(DutyDeclareActivity.this,getString(R.string.str_hotline_default));
				}
				
			}else if(v == llyDedicated){
				// llyDedicated is shown only for "FXLW", so this guard matches the only case in
				// which the row can be tapped.
				if ("FXLW".equals(OemConstantSharedPreference.getOemType(DutyDeclareActivity.this))) {
					showDialDialog(DutyDeclareActivity.this,getString(R.string.str_hotline_default));
				}
			}		
		}
	}

	/**
	 * 获取界面控件
	 */
	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		tvDutyDeclare = (TextView) findViewById(R.id.tv_duty_declare);
		tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
		tvHttp = (TextView) findViewById(R.id.tv_http);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAllRight = (TextView) findViewById(R.id.tvAllright);
		// The all-rights line is always hidden on this screen.
		tvAllRight.setVisibility(View.GONE);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		llyDedicated = (LinearLayout) findViewById(R.id.lly_dedicated);
		tvDedicated = (TextView) findViewById(R.id.tv_dedicate);
		
	}
	
	/**
	 * Builds a two-button dialog whose message is the confirm-call string followed directly by the
	 * phone number. Only the positive button places a call; autoDismiss closes the dialog either
	 * way.
	 */
	private void showDialDialog(  Context ctx, final String phone ) {
		new MaterialDialog.Builder(ctx)
					.title(R.string.str_confirm_call_hot_line)//确认拨打热线
					.content(getString(R.string.str_confirm_call_hot_line).concat(phone)) 
					.autoDismiss( true )
					.positiveTxt(R.string.str_submit)
					.negativeTxt(R.string.str_cancel)
					.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
						
						@Override
						public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							// A "tel:" URI with ACTION_CALL dials immediately without showing the
							// dialer, which needs the CALL_PHONE permission.
							Uri uri = Uri.parse("tel:" + phone );
					    	Intent intent = new Intent(Intent.ACTION_CALL, uri);
					    	startActivity(intent);
						}
						
						@Override
						public void onNegative(MaterialDialog dialog) {
							super.onNegative(dialog);
						}
						
					}).show();

	}
	
	
	/**
	 * Description 安装趣开智浏览器提示框
	 */
	private void sendInstallBrowerBroadcast() {
		Intent intent = new Intent();
		// Only the broadcast is sent here; any install prompt comes from whichever receiver
		// handles this action.
		intent.setAction("com.appwoo.txtw.activity.GREEN_BROWER_INSTALL");
		sendBroadcast(intent);
	}
	
	
	/**
	 * A click listener that dismisses the dialog field and then dials the number given to its
	 * constructor through ACTION_CALL.
	 */
	private class ConfirmCallServiceHot implements View.OnClickListener{
		/** 电话号码 */
		private String phone ;
		public ConfirmCallServiceHot(String phone){
			this.phone = phone;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Uri uri = Uri.parse("tel:" + phone );
	    	Intent intent = new Intent(Intent.ACTION_CALL, uri);
	    	startActivity(intent);
		}
	}

}
