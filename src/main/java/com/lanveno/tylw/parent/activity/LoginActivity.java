/*
 * Parent login screen. On start it checks the stored exit flag: if the parent never logged out it
 * jumps straight to the device management page, otherwise it builds the form and adjusts hints,
 * visibility and button styling by the OEM type read from shared preferences. Login runs through
 * AsyncTaskEmulate in three stages: a prepare call that shows a progress dialog, a background call
 * that logs in and then fetches the user's OEM type and OEM details, and a post call that reads
 * the result map's "ret" and "msg". Success stores the password, clears the exit flag and opens
 * the device page. The intent extras "username" and "password" trigger the same path
 * automatically.
 */
package com.lanveno.tylw.parent.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.DeviceAreaControl;
import com.lanveno.tylw.parent.control.LoginControl;
import com.lanveno.tylw.parent.control.ProductsOemControl;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseFragmentActivity;
import com.melsarel.library.activity.ForgetPasswordActivity;
import com.melsarel.library.activity.RegisterActivity;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.Show3gRemindDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseFragmentActivity {

	private Dialog mDialogConfirm;
	
	private EditText editUserName;                         // 账号
	private EditText editPassword;                         // 密码
	private ImageView ivClearUserName;                     // 清除账号

	private Button btnLogin;                               // 登录按钮
	public static final int deviceActiveRequestCode = 100; // 设备激活页面，请求码
	private TextView tvRegistered;                         // 注册入口

	private TextView tvForgetPassword;                     // 找回密码操作

	private ImageView ivLogo;                              // 应用logo
	private TextView ivTitle;                              // 应用标题
	private TextView tvVersion;                            // 应用版本号

	private TextView tvLoginAlertMsg;                      // 登录提示信息

	private ImageView imgTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		//是否退出帐号，没退出直接跳转到主页
		boolean isExit = LibConstantSharedPreference.getParentExit(LoginActivity.this);
		// isExit false means the last session ended without logging out, so the form is skipped
		// and this activity finishes right after starting the device page; setView and the rest
		// never run in that case.
		if (!isExit) {
			StartActivityUtil.startActivity(LoginActivity.this, ParentDeviceManageActivity.class);
			finish();
		} else {
			setView();
			setValue();
			setListener();
			// The 3G reminder is offered only when the login form is actually shown.
			new Show3gRemindDialog().show3GNetDialog(LoginActivity.this);
		}
		
	}
	
	/***
	 * 初始化布局
	 */
	private void setView() {
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		ivTitle = (TextView) findViewById(R.id.tv_title);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		
		editUserName = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		ivClearUserName = (ImageView) findViewById(R.id.iv_clear_username);
		tvRegistered = (TextView) findViewById(R.id.tv_registered);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		btnLogin = (Button) findViewById(R.id.btn_login);

		tvLoginAlertMsg = (TextView) findViewById(R.id.tv_login_alert_msg);
		
		imgTitle = (ImageView)findViewById(R.id.img_title);
	}
	
	/**
	 * Per-OEM presentation: each check reads the OEM type again from shared preferences; the SZYD
	 * hint uses getApkOemType while the other checks use getOemType.
	 */
	private void setValue() {
		//部分运营商不显示忘记密码
		if ("FJYD".equals(OemConstantSharedPreference.getOemType(this))
				|| "JSYD".equals(OemConstantSharedPreference.getOemType(this))) {
			tvForgetPassword.setVisibility(View.INVISIBLE);
		} else {
			tvForgetPassword.setVisibility(View.VISIBLE);
		}
		
		if ("GZYD".equals(OemConstantSharedPreference.getOemType(this))) {
			editUserName.setHint(R.string.str_input_tel_username);
			tvLoginAlertMsg.setText(Html.fromHtml(getString(R.string.str_login_alert_msg)));
			tvLoginAlertMsg.setVisibility(View.VISIBLE);
			tvRegistered.setTextColor(Color.RED);
		} else {
			tvLoginAlertMsg.setVisibility(View.GONE);
		}
		
		//根据不同运营商显示应用icon
		ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_logo));

		//根据不同运营商显示应用名称
		ivTitle.setText(OemConstantSharedPreference.getOemName(this));
		//取历史登录用户名
		editUserName.setText(LibConstantSharedPreference.getParentLoginUserName(this));
		//用户名为空时清除按钮隐藏
		if (StringUtil.isEmpty(LibConstantSharedPreference.getParentLoginUserName(this))) {
			ivClearUserName.setVisibility(View.GONE);
		} else {
			ivClearUserName.setVisibility(View.VISIBLE);
		}
		//设置显示版本号
		tvVersion.setText(LibCommonUtil.getVersionCode(this, "com.lanveno.tylw.parent"));
		//注册按钮的显示控制
		setRegisterShow();
		
		//输入框监听
		editUserName.addTextChangedListener(mTextWatcher);
		// Both fields share mTextWatcher, so the login button state is re-evaluated whichever
		// field changes.
		editPassword.addTextChangedListener(mTextWatcher);
		
		//江苏电信，登陆按钮处理
		if ("JSDX".equals(OemConstantSharedPreference.getOemType(this))) {
			// For JSDX the button starts disabled and keeps the enabled-style background;
			// mTextWatcher then toggles only its enabled state. Other OEM types leave it enabled
			// and swap the background instead.
			btnLogin.setBackgroundResource(R.drawable.login_btn_bg_selector_enable);
			btnLogin.setEnabled(false);
			imgTitle.setVisibility(View.VISIBLE);
			ivTitle.setVisibility(View.GONE);
		} else if ("SZYD".equals(OemConstantSharedPreference.getApkOemType(this))) {
			editUserName.setHint(R.string.str_input_phone_please);
		}
		
		if (ProductsOemControl.isTgYingyh(this)) {
			tvRegistered.setText(R.string.str_register_order_second_5);
		}
		
		//带入用户名和密码时直接登录
		String username = getIntent().getStringExtra("username");
		String password = getIntent().getStringExtra("password");
		// Auto login only when both extras are non-empty. It runs before setListener, which is
		// fine because loginClick uses no listeners.
		if (!StringUtil.isEmpty(username) && !(StringUtil.isEmpty(password))) {
			editUserName.setText(username);
			editPassword.setText(password);
			loginClick();
		}
	}
	
	private void setListener() {
		WidgetOnClickListener orderOnClick = new WidgetOnClickListener();
		ivClearUserName.setOnClickListener(orderOnClick);
		tvRegistered.setOnClickListener(orderOnClick);
		tvForgetPassword.setOnClickListener(orderOnClick);
		btnLogin.setOnClickListener(orderOnClick);
		// setValue set the clear icon's initial visibility; this helper keeps it in step while the
		// user types.
		editTextChangedListener(editUserName, ivClearUserName);
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 清除用户名输入框
			if (v.getId() == R.id.iv_clear_username) {
				editUserName.setText("");
				
			// 注册跳转
			} else if (v.getId() == R.id.tv_registered) {
				UMengUtil.onEvent(v.getContext(), getString(R.string.str_umeng_register_button));
				
				// A register type of "2" takes precedence over the isTgYingyh check; any other
				// case opens the plain RegisterActivity.
				if ("2".equals(getString(R.string.str_register_type))) {
					StartActivityUtil.startActivity(LoginActivity.this, PhoneNumberFoundActivity.class);
				} else if (ProductsOemControl.isTgYingyh(v.getContext())) {
					StartActivityUtil.startActivity(LoginActivity.this, RegisterSpreadActivity.class);
				} else {
					StartActivityUtil.startActivity(LoginActivity.this, RegisterActivity.class);
				}
			
			// 忘记密码操作
			} else if (v.getId() == R.id.tv_forget_password) {
				StartActivityUtil.startActivity(LoginActivity.this, ForgetPasswordActivity.class);
				
			// 登录操作
			} else if (v.getId() == R.id.btn_login) {
				loginClick();
			}
		}
	}
	
	/***
	 * 文本框监听事件
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are read on every change, since the button state depends on the pair,
			// not on the field that fired.
			String userName = editUserName.getText().toString();
			String password = editPassword.getText().toString();
			//江苏电信，登录按钮根据用户名框与密码框是否为空显示样式
			if ("JSDX".equals(OemConstantSharedPreference.getOemType(LoginActivity.this))) {
				if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)) {
					btnLogin.setEnabled(false);
				} else {
					btnLogin.setEnabled(true);
				}
			} else {
				if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)) {
					btnLogin.setBackgroundResource(R.drawable.login_btn_bg_selector);
				} else {
					btnLogin.setBackgroundResource(R.drawable.login_btn_bg_selector_enable);
				}
			}
		}
	};
	
	/**
	 * 注册显示控制
	 */
	public void setRegisterShow() {
		// The str_has_register resource must hold integer text, because Integer.parseInt throws
		// NumberFormatException otherwise. Only 1 shows the entry; for example "0" makes it
		// invisible, so it still takes up its space in the layout.
		String fount = getString(R.string.str_has_register);
		int has_register = Integer.parseInt(fount);
		if (has_register ==1) {
			tvRegistered.setVisibility(View.VISIBLE);
		} else {
			tvRegistered.setVisibility(View.INVISIBLE);
		}
	}
	
	private void loginClick() {
		//保存用户名
		LibConstantSharedPreference.setParentLoginUserName(LoginActivity.this, editUserName.getText().toString());
		
		// The user name save above and this reset to -1 happen before validation, so they take
		// effect even when a toast rejects an empty field.
		LibConstantSharedPreference.setBindId(this, -1);
		
		if (!StringUtil.isEmpty(editUserName.getText().toString())) {
			if (!StringUtil.isEmpty(editPassword.getText().toString())) {
				// The user name is checked first, so when both fields are empty only the user name
				// toast appears.
				login(getUserEntity());
			} else {
				ToastUtil.ToastLengthLong(LoginActivity.this, getString(R.string.str_login_input_pwd));
			}
		} else {
			ToastUtil.ToastLengthLong(LoginActivity.this, getString(R.string.str_login_input_username));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/***
	 * 登录
	 * @param userEntity 用户信息实体类
	 */
	private void login(final UserEntity userEntity) {
		// The product version is reset to 0 and the SN string is stored before the request is
		// made.
		LibConstantSharedPreference.setProductVersion(this, 0);//清除面版版本信息
		ConstantSharedPreference.setSnAndroid(this, "sn-android-parent");//存储SN
			
		// Created here and shown in the prepare call, so it appears before the background work
		// starts; the post call dismisses it.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(this, null);
		
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            
            @Override
            public Void call() {
                progressDialog.show();
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
            	// Stored OEM details are cleared before logging in, so the lookups below start
            	// from empty values.
            	LibCommonUtil.clearOemSpInfo(LoginActivity.this);
                LoginControl control = new LoginControl();
                Map<String, Object> map = control.login(LoginActivity.this, userEntity);
                
                //登录成功
                if (map != null && Integer.parseInt(map.get("ret").toString()) == 0) {
                	//获取儿童用户列表中第一个用户的用户名设置到当前用户名该参数，用于知道列表顺序
                	@SuppressWarnings("unchecked")
					ArrayList<String> lstUser = (ArrayList<String>) map.get("user_list");
                	// The first child user name is stored; a missing or empty list leaves the
                	// previous value in place.
                	if(lstUser!=null && lstUser.size() > 0){
                		ParentConstantSharedPreference.setParentUserName(LoginActivity.this, lstUser.get(0).toString());
                	}
                	
                	String mark = (String) map.get("mark");
                	if(!StringUtil.isEmpty(mark)){
                		// "mark" must be numeric text; Integer.valueOf throws
                		// NumberFormatException otherwise. An empty mark leaves the stored version
                		// unchanged.
                		int version = Integer.valueOf(mark);
                		LibConstantSharedPreference.setVersion(LoginActivity.this, version);
                	}
                	String nickName = (String) map.get("nick_name");
                	// Stored as returned, including when the map has no "nick_name".
                	LibConstantSharedPreference.setNickName(LoginActivity.this, nickName);
                	//下载电子围栏
                	DeviceAreaControl deviceAreaControl = new DeviceAreaControl();
                	deviceAreaControl.downLoadDeviceArea(LoginActivity.this, userEntity.getUserName(), 1);
                	
                	//获取用户所属OEM信息，先取OEM_TYPE，再取OEM详细信息，失败时返回失败结果
                	OemInfoFactory oemFactory = new OemInfoFactory();
                	// The OEM lookup uses CommonUtil.getLoginUserName rather than userEntity. A
                	// non-zero "ret" from either lookup replaces the login result, so the post
                	// call takes the failure branch and toasts that lookup's msg even though the
                	// login itself succeeded.
                	Map<String, Object> oemTypeMap = oemFactory.getOemType(LoginActivity.this, CommonUtil.getLoginUserName(LoginActivity.this));
                	if (Integer.valueOf(oemTypeMap.get("ret").toString()) != 0) {
                		return oemTypeMap;
                	}
                	String oemType = oemTypeMap.get("oem_type").toString();
                	Map<String, Object> oemInfo = oemFactory.getOemInfo(LoginActivity.this, oemType);
                	if (Integer.valueOf(oemInfo.get("ret").toString()) != 0) {
                		return oemInfo;
                	}
                }
                
             	// On a failed login the login map is returned unchanged; a null map reaches the
             	// post call, which then shows nothing.
             	return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            
            @Override
            public void handle(Map<String, Object> result) {
                // Dismissed before the finishing check, so the dialog is closed even when the
                // activity is already going away.
                DialogUtil.dismissProgressDialog(LoginActivity.this, progressDialog);
                
                if (LoginActivity.this == null || LoginActivity.this.isFinishing()) {
                    return;
                }
                
                // A null or empty result ends the flow silently, with no toast.
                if (result == null || result.size() <= 0) {
                    return;
                }
                
                // Both "ret" and "msg" are expected. For example, ret "0" takes the success
                // branch, while ret "-1" shows msg as a short toast.
                String ret = result.get("ret").toString();
                String msg = result.get("msg").toString();

                if (Integer.parseInt(ret) != 0) {//登录失败弹出提示信息
                    ToastUtil.ToastLengthShort(LoginActivity.this, msg);
                } else {//登录成功，设置状态为成功
                	// This compares the OEM name, not the type. The flag is written as 1 or 0 on
                	// every success, so a value from an earlier login is always overwritten.
                	if ("GDDX".equals(OemConstantSharedPreference.getOemName(LoginActivity.this))) {
                		LibConstantSharedPreference.setGDTelecom(LoginActivity.this, 1);
                	} else {
                		LibConstantSharedPreference.setGDTelecom(LoginActivity.this, 0);
                	}
                	LibCommonUtil.setParentLoginPwd(LoginActivity.this, userEntity.getPassword());
                	ToastUtil.ToastLengthShort(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.str_login_sucess));//登录成功弹出提示信息
                	StartActivityUtil.startActivity(LoginActivity.this, ParentDeviceManageActivity.class);//登录成功页面跳转
                	// Clearing the exit flag makes the next onCreate skip straight to the device
                	// page.
                	LibConstantSharedPreference.setParentExit(LoginActivity.this, false);//设置退出帐号状态
                	finish();
                }
            }
        }, null);
	}
	
	/**
	 * 获取登录对象
	 * 
	 * @return 登录对象
	 */
	private UserEntity getUserEntity() {
		UserEntity userEntity = new UserEntity();
		userEntity.setUserName(editUserName.getText().toString());
		userEntity.setPassword(editPassword.getText().toString());
		// Mode is fixed at 1; the type comes from the APK OEM type, not the stored OEM type.
		userEntity.setMode(1);
		userEntity.setType(OemConstantSharedPreference.getApkOemType(this));
		return userEntity;
	}
	
	public static void editTextChangedListener(final EditText editUserName, final ImageView ivClearUserName) {
		editUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s holds the field's whole current text, so a length above 0 means the field is
				// non-empty.
				if (s.length() > 0 ) {
					ivClearUserName.setVisibility(View.VISIBLE);
				} else {
					ivClearUserName.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
