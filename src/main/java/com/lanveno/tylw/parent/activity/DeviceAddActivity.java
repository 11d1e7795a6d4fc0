/*
 * Shows the address where the client app can be downloaded, both as text and as a QR code, and
 * offers a second way to add a device: sending that address by SMS to a child's phone. onCreate
 * wires the views, fills in the address and QR image, then attaches listeners. A radio group swaps
 * between the QR panel and the SMS panel. In the SMS path, a dialog collects the number, then a
 * shared SmsSendUtil callback reports success or failure. The download address read in setValue is
 * kept in a field and reused when the address text is tapped.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.ScanQrCodeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;
import com.melsarel.library.view.XEditText;
import com.melsarel.library.view.dialog.MaterialDialog;

/**
 * 添加设备
 * 
 */
public class DeviceAddActivity extends BaseCompatActivity{

	private ImageView imgDimensionalCode;
	private TextView tvStepSecond;
	private View btnSendSms;
	private WidgetOnClickListener listener;	//按钮监听器
	private String clientDownloadPath;	// 客户端下载地址
	private View mViewQCode;
	private View mViewSms;
	private ImageView mIvLeft;
	private ImageView mIvRight;
	private RadioGroup mMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_add_main);
		setView();
		setValue();
		setListener();
	}
	
	/**
	 * 控件初始化
	 */
	private void setView(){
		initToolbar();
		setTransparentStatusBar();
		
		imgDimensionalCode = (ImageView)findViewById(R.id.img_dimensional_code);
		tvStepSecond = (TextView)findViewById(R.id.tv_step_second);
		btnSendSms = (View)findViewById(R.id.btn_send_sms);
		mViewQCode = findViewById(R.id.lly_qcode);
		mViewSms = findViewById(R.id.lly_sms);
		mIvLeft = (ImageView) findViewById(R.id.iv_arrow_left);
		mIvRight = (ImageView) findViewById(R.id.iv_arrow_right);
		mMenu = (RadioGroup) findViewById(R.id.bottom_menu);
	}
	
	/**
	 * 值初始化
	 */
	private void setValue() {
		setTopTitle(R.string.txt_main_sidebar_add);
		
		// 获取客户端下载地址
		clientDownloadPath = OemConstantSharedPreference.getClentDownLoadPath(this);
		// 设置客户端下载地址
		String stepTip = StringUtil.toDBC(getString(R.string.str_upload_way_second_tip, clientDownloadPath));
		tvStepSecond.setText(Html.fromHtml(stepTip));
		
		// 客户端下载二维码
		if(!StringUtil.isEmpty(clientDownloadPath)){
			// The QR bitmap is a square half the screen width, for example 540 x 540 on a
			// 1080-pixel-wide screen; with an empty address no bitmap is made and the image view
			// keeps its layout default.
			int screenWidth = ScreenUtil.getScreenWidth(this);
			Bitmap bitMatrix = ScanQrCodeUtil.createImage(clientDownloadPath, screenWidth/2, screenWidth/2);
			imgDimensionalCode.setImageBitmap(bitMatrix);
		}
	}
	
	/**
	 * 监听器
	 */
	private void setListener(){
		listener = new WidgetOnClickListener();
		// This action button opens the settings screen; onClick recognises it through
		// getActBtnResId().
		setActBtn(R.drawable.settings, null, listener);
		btnSendSms.setOnClickListener(listener);
		tvStepSecond.setOnClickListener(listener);
		mMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only one panel is visible at a time: GONE removes the hidden panel from layout,
				// while the arrows use INVISIBLE so they still keep their space.
				if(checkedId == R.id.rb_qcode) {
					mIvRight.setVisibility(View.INVISIBLE);
					mIvLeft.setVisibility(View.VISIBLE);
					mViewSms.setVisibility(View.GONE);
					mViewQCode.setVisibility(View.VISIBLE);
				} else if(checkedId == R.id.rb_sms) {
					mIvLeft.setVisibility(View.INVISIBLE);
					mIvRight.setVisibility(View.VISIBLE);
					mViewQCode.setVisibility(View.GONE);
					mViewSms.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 监听器实现
	 * 
	 */
	private class WidgetOnClickListener implements View.OnClickListener {
		//短信发送回调接口
		private SmsSendUtil.SmsSendResultInterface mSmsSendResultInterface = new SmsSendUtil.SmsSendResultInterface(){
			// This one callback object is attached to every SmsSendUtil created in sendSmsToChild,
			// so the toast after a real send comes from here and not from the boolean result.
			@Override
			public void onSendSuccess(Context context, String strPhoneNumber, String strContent) {
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_send_successed));
			}
			
			@Override
			public void onSendFailure(Context context, String strPhoneNumber, String strContent) {
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_send_failure));
			}
		};

		@Override
		public void onClick(View v) {
			// The same listener serves the SMS button, the action button and the download-address
			// text.
			if(v.getId() == R.id.btn_send_sms){ //发送短信
				UMengUtil.onEvent(DeviceAddActivity.this, getString(R.string.str_umeng_send_sms_button));
				showInputChildPhoneNumberDialog(DeviceAddActivity.this);
			}else if(v.getId() == getActBtnResId()){
				startNext(ParentSettingsActivity.class);
			}else if(v.getId() == R.id.tv_step_second) { //打开客户端下载地址
				UMengUtil.onEvent(DeviceAddActivity.this, getString(R.string.str_umeng_web_downlaod_button));
				LibCommonUtil.openWebUrl(DeviceAddActivity.this, clientDownloadPath);
			}
		}
		
		/**
		 * 显示输入孩子手机号对话框
		 * @param mContext
		 */
		private void showInputChildPhoneNumberDialog(Context mContext) {
			// The dialog reuses the modify_nick layout and its ed_nick field for number entry;
			// autoDismiss closes it after a button press.
			final MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
			.title(R.string.str_input_child_phone_number)
			.positiveTxt(R.string.str_confirm)
			.negativeTxt(R.string.str_cancel)
			.customView(R.layout.modify_nick)
			.autoDismiss(true)
			.build();
			
			View customView = mMaterialDialog.getCustomView();
			final XEditText ed = (XEditText) customView.findViewById(R.id.ed_nick);
			ImageView imgClear = (ImageView)customView.findViewById(R.id.img_clear);
			Drawable line = mContext.getResources().getDrawable(R.drawable.feedback_line_selector);
			// setCompoundDrawables draws a drawable only with the bounds already set on it, so the
			// underline gets explicit bounds: screen width minus 80 pixels, and 3 pixels high.
			line.setBounds(0, 0, ScreenUtil.getScreenWidth(mContext)-80, 3);
			ed.setCompoundDrawables(null, null, null, line);
			
			// The clear icon and the edit text's right-hand drawable both empty the field.
			imgClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ed.setText("");
				}
			});
			ed.setDrawableRightListener(new XEditText.DrawableRightListener() {
				@Override
				public void onDrawableRightClick(View view) {
					ed.setText("");
				}
			});
			
			mMaterialDialog.getBuilder().setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					// The text is read when Confirm is pressed, not when the dialog is built, so
					// it holds whatever was typed last.
					sendSmsToChild(ed.getText().toString());
				}
			});
			mMaterialDialog.show();
		}
		
		/**
		 * 发送短信给孩子
		 * @param strChildPhoneNumber
		 */
		private void sendSmsToChild(String strChildPhoneNumber) {
			// Empty input only repeats the prompt as a toast; the boolean from the overload below
			// is not acted on.
			if(StringUtil.isEmpty(strChildPhoneNumber)) {
				//输入孩子手机号码
				ToastUtil.ToastLengthShort(DeviceAddActivity.this, getString(R.string.str_input_child_phone_number));
			} else {
				if(sendSmsToChild(DeviceAddActivity.this, strChildPhoneNumber)) {
					//发送短信成功
				}
			}
		}
		
		/**
		 * 发送短信给孩子
		 * @param mContext
		 * @param strChildPhoneNumber
		 * @return
		 */
		private boolean sendSmsToChild(Context mContext, String strChildPhoneNumber) {
			// The result is true only once sendSms has been called, so it means the send was
			// started; delivery is reported through mSmsSendResultInterface.
			boolean result = false;
			SmsSendUtil mSmsSendUtil = new SmsSendUtil();
			mSmsSendUtil.setSmsSendResultInterface(mSmsSendResultInterface);
			
			// The message text is picked in order, and each later match overrides the earlier
			// ones: first the default text with OEM name and address, then the product-version-2
			// text with the address only, and last the text for OEM type "FXLW", which wins
			// whenever it matches.
			String strContent = getString(R.string.str_sms_content_download, OemConstantSharedPreference.getOemName(mContext), 
					OemConstantSharedPreference.getClentDownLoadPath(mContext));
			if (LibConstantSharedPreference.getProductVersion(mContext) == 2) {
				strContent = getString(R.string.str_sms_content_download_gz, OemConstantSharedPreference.getClentDownLoadPath(mContext));
			}
			
			if ("FXLW".equals(OemConstantSharedPreference.getOemType(mContext))) {
				strContent = getString(R.string.str_share_content_fxlw, OemConstantSharedPreference.getOemName(mContext), 
						OemConstantSharedPreference.getClentDownLoadPath(mContext));
			}
			
			//判断短信内容是否合法
			if(StringUtil.isEmpty(strContent)){ //这里是短信内容为空
				ToastUtil.ToastLengthShort(mContext, getString(R.string.str_data_error));
			}else if(!StringUtil.isCellphone(strChildPhoneNumber)){ //手机号码不正确
				ToastUtil.ToastLengthShort(mContext, getString(R.string.str_input_phone_not_right));
			}else{	//短信内容和号码都合法
				mSmsSendUtil.sendSms(mContext, strChildPhoneNumber, strContent);
				result = true;
			}
			return result;
		}
	}
}
