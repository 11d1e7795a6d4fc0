/*
 * Shows a full-screen translucent login dialog whose form comes from the host app's resources, and
 * exchanges an account and password for a token. On a button press the inputs are checked and sent
 * through AccountAPI.login. The request callbacks turn each outcome into a Message with what 0 or
 * 1 and post it to the dialog's Handler. The Handler hides the spinner and reports to the
 * EduBaseAuthListener. The dialog closes only on success, so a failed login can be retried.
 */
package mellerex.edu.sdk.oauth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import mellerex.edu.sdk.api.AccountAPI;
import mellerex.edu.sdk.net.RequestListener;
import mellerex.edu.sdk.util.LogUtil;
import mellerex.edu.sdk.util.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class EipDialog extends Dialog {

	private static final String 			TAG = "Weibo-WebView";
	static FrameLayout.LayoutParams 		FILL = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Passed to the superclass in the constructor, so every instance uses this translucent,
	 * title-less style.
	 */
	private static int 						theme = android.R.style.Theme_Translucent_NoTitleBar;
	private static int 						left_margin 				= 0;
	private static int 						top_margin 					= 0;
	private static int 						right_margin 				= 0;
	private static int 						bottom_margin 				= 0;
	
	private String 							mUrl;
	private EduBaseAuthListener 		mListener;
	private ProgressDialog 					mSpinner;
	private WebView 						mWebView;
	private RelativeLayout 					mContent;
	private RelativeLayout 	webViewContainer;
	private Context context;
	
	LayoutInflater inflater;
	EditText vAccount;
	EditText vPwd;
	Button vLogin;
	
	
	/**
	 * Constructor for EipDialog
	 * 
	 * @param context
	 * @param url
	 * @param listener
	 */
	public EipDialog(Context context, String url, EduBaseAuthListener listener) {
		super(context, theme);
		mUrl = url;
		mListener = listener;
		this.context = context;
		inflater = getLayoutInflater();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		// Any key event that reaches the spinner, not only Back, calls onBack, which closes the
		// whole login dialog as well as the spinner.
		mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				onBack();
				return false;
			}
		});

		// Android requires window features to be requested before content is added, so this must
		// run before addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		mContent = new RelativeLayout(getContext());
		setLoginView();
		addContentView(mContent, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Errors while tearing down the spinner or web view are swallowed, so dismiss is still
	 * reached.
	 */
	protected void onBack() {
		try {
			mSpinner.dismiss();
			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView.destroy();
			}
		} catch (Exception e) {
			
		}
		dismiss();//back finish Dialog
	}

	private void setLoginView(){
		webViewContainer = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		float density = dm.density;
		// Margins are in density-independent units, so at density 2.0 each one becomes
		// (int)(10*2.0) = 20 pixels.
		loginParams.leftMargin = (int) (10 * density);
		loginParams.topMargin = (int) (10 * density);
		loginParams.rightMargin = (int) (10 * density);
		loginParams.bottomMargin = (int) (10 * density);
		
		// The layout and view ids are looked up by name in the host app's package at run time.
		// That package must supply layout dialog_eip, with ed_account, ed_pwd and login_btn inside
		// a LinearLayout root, or the inflate or cast fails.
		int resId = getContext().getResources().getIdentifier("dialog_eip", "layout",getContext().getPackageName());
		LogUtil.Log("resId=", resId+"");
		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(resId, null);
		int idAccount = getContext().getResources().getIdentifier("ed_account", "id",getContext().getPackageName());
		int idPwd = getContext().getResources().getIdentifier("ed_pwd", "id",getContext().getPackageName());
		int idLogin = getContext().getResources().getIdentifier("login_btn", "id",getContext().getPackageName());
		vAccount = (EditText) view.findViewById(idAccount);
		vPwd = (EditText) view.findViewById(idPwd);
		Button vLogin = (Button) view.findViewById(idLogin);
		vLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty account is checked before the password, so only one toast shows per
				// press, and login runs only when both fields are filled.
				if(Utils.isEmpty(vAccount.getText().toString())){
					Toast.makeText(getContext(), "请正确输入账号", 5000).show();
				}else if(Utils.isEmpty(vPwd.getText().toString())){
					Toast.makeText(getContext(), "请正确输入密码", 5000).show();
				}else{
					login();
				}
				
			}
		});
		
		webViewContainer.addView(view, loginParams);
		webViewContainer.setGravity(Gravity.CENTER);
		mContent.addView(webViewContainer, contentParams);

	}
/**
 * A no-argument Handler binds to the looper of the thread that builds the dialog. Listener
 * callbacks arriving on any thread are therefore delivered there before touching the spinner or
 * the dialog.
 */
Handler handler = new Handler(){
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		mSpinner.dismiss();
		switch (msg.what) {
		// On success the Bundle holds the token under EduBase.KEY_TOKEN and the dialog closes
		// after the listener is told.
		case 0:
			Bundle values = (Bundle) msg.obj;
			mListener.onComplete(values);
			dismiss();
			break;
		case 1:
			// sendEmptyMessage failures from IO errors, API errors and parse exceptions carry no
			// obj and get this generic message. The dialog stays open in this branch too.
			if(msg.obj == null){
				mListener.onWeiboException(new EduBaseException("登陆失败"));
				return;
			}
			Bundle value = (Bundle) msg.obj;
			if(value != null){
				mListener.onWeiboException(new EduBaseException(value.getString("error")));
			}else{
				mListener.onWeiboException(new EduBaseException("登陆异常"));
			}
			break;
		default:
			break;
		}
		
	}
	
};
	/**
	 * The spinner is shown before the request, and both Handler branches dismiss it.
	 */
	private void login(){
		mSpinner.show();
		AccountAPI api = new AccountAPI();
		EduBaseParameters params = new EduBaseParameters();
		params.add("account", vAccount.getText().toString());
		params.add("password" , vPwd.getText().toString());
		params.add("account_type","0");
		params.add("province_code","0");
		params.add("caller","eip");
		api.login(params, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				LogUtil.Log("onIOException", e.toString());		
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(EduBaseException e) {
				LogUtil.Log("onError", e.toString());			
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onComplete(String response) {
				// the response carries the login token, so its body is not logged
				LogUtil.Log("onComplete", "response received");
				try {
				// A response that is not a JSON object, or is null, throws here and is reported as
				// a plain failure in the catch block.
				JSONObject userObject = new JSONObject(response.toString());
				String retCode = userObject.optString("ret_code");
					Bundle values = new Bundle();
					Message msg = Message.obtain();
					// Failure is the default. For example, ret_code "-206" leaves what at 1 and
					// stores the wrong-password message under "error". The Handler then passes
					// that message to onWeiboException, and the user can retry.
					msg.what = 1;			
					if("0".equals(retCode)){
						// A missing token field gives an empty string rather than null, because
						// optString never returns null.
						values.putString(EduBase.KEY_TOKEN, userObject.optString("token"));	
						msg.what = 0;			
					}else if("-204".equals(retCode)){
						values.putString("error","用户不存在");			
					}else if("-206".equals(retCode)){
						values.putString("error","密码有误");
						LogUtil.Log("error","密码有误");
					}else{
						values.putString("error","登录失败");	
					}	
					msg.obj = values;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "EipDialog报错:" + sw.toString());
					handler.sendEmptyMessage(1);
				} 		
			}
		});
		
		
	}

}
