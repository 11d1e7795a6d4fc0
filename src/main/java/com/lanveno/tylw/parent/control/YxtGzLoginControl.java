/*
 * Handles launches from the YXT caller and logs the parent in with the request ID it sends.
 * isGzyxt copies the order parameters from the intent into ParentConstantSharedPreference on every
 * call; for a YXT request it also stores the start action, product version 2 and OEM type "GZYXT"
 * before calling login. login clears the stored order token, parent user name and fare expiry,
 * then in the background runs gzlogin, registers and retries once on ret -23, and calls
 * loginSuccess to fetch fare and OEM info. The post step opens YxtGzOrderActivity when the fare
 * check reports expiry, otherwise ParentDeviceManageActivity, and finishes the activity unless it
 * is already finishing.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentDeviceManageActivity;
import com.lanveno.tylw.parent.activity.YxtGzOrderActivity;
import com.lanveno.tylw.parent.factory.UserYxtGzFactory;
import com.lanveno.tylw.parent.factory.YxtGzLoginFactory;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.factory.FareFactory;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

public class YxtGzLoginControl {

	public static final String DEFAULT_PRODUCT_CODE_NORMAL = "200201001003";
	public static final String DEFAULT_PRODUCT_CODE_STRONG = "200201001001";
	public static final String DEFAULT_PAY_MOBILE = "";
	public static final String DEFAULT_PAY_TYPE = "6";
	public static final String DEFAULT_ACCEPT_TYPE = "1";
	public static final String DEFAULT_APP_CODE = "140201513001";

	public static final String INTENT_KEY_REQUEST_PARAMS = "REQUEST_ID";
	public static final String INTENT_KEY_REQUEST_FROM = "REQUEST_FROM";
	public static final String INTENT_KEY_PRODUCT_CODE = "product_code";
	public static final String INTENT_KEY_PAY_TYPE = "pay_type";
	public static final String INTENT_KEY_PAY_MOBILE = "pay_mobile";
	public static final String INTENT_KEY_ACCEPT_TYPE = "accept_type";
	public static final String INTENT_KEY_APP_CODE = "app_code";

	public static final String PRODUCT_VERSION_GZYXT = "YXT";

	/**
	 * 广州亲情足迹登陆
	 * @param activity
	 * @param intent
	 * @return true是广州亲情足迹登陆，false不是广州亲情足迹登陆
	 */
	public boolean isGzyxt(Activity activity, Intent intent) {
		String requestFrom = intent.getStringExtra(INTENT_KEY_REQUEST_FROM);
		String requestParams = intent.getStringExtra(INTENT_KEY_REQUEST_PARAMS);
		// Stored before the request source is checked, so any intent overwrites these values, with
		// null for an absent extra.
		ParentConstantSharedPreference.setOrderYxtGzAppCode(activity, intent.getStringExtra(INTENT_KEY_APP_CODE));
		ParentConstantSharedPreference.setOrderYxtGzAcceptType(activity, intent.getStringExtra(INTENT_KEY_ACCEPT_TYPE));
		ParentConstantSharedPreference.setOrderYxtGzPayMobile(activity, intent.getStringExtra(INTENT_KEY_PAY_MOBILE));
		ParentConstantSharedPreference.setOrderYxtGzPayType(activity, intent.getStringExtra(INTENT_KEY_PAY_TYPE));
		ParentConstantSharedPreference.setOrderYxtGzProductCode(activity, intent.getStringExtra(INTENT_KEY_PRODUCT_CODE));
		String strAction = intent.getAction();
		boolean handled = false;
		if (PRODUCT_VERSION_GZYXT.equals(requestFrom)) {
			// Saved before the request ID check, so these stay set even when the activity finishes
			// for a missing ID.
			LibConstantSharedPreference.setYxtGzStartAction(activity, strAction);
			LibConstantSharedPreference.setProductVersion(activity, 2);
			OemConstantSharedPreference.setOemType(activity, "GZYXT");
			if (!StringUtil.isEmpty(requestParams)) {
				login(activity, requestParams);
			} else {
				ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_service_error));
				activity.finish();
			}
			// True for any YXT request, including the missing-ID case where the activity has
			// already been finished.
			handled = true;
		}
		return handled;
	}
	/**
	 * Kept in a field so the post step can dismiss the dialog that login created; each call to
	 * login replaces it.
	 */
	private ProgressDialog mProgressDialog;
	public void login(final Activity activity, final String requestId) {
		mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		// Cleared first so the post step's user name and order token checks only see values
		// written by this login attempt.
		ParentConstantSharedPreference.setOrderYxtGzOrderToken(activity, null);
		LibConstantSharedPreference.setParentUserName(activity, null);
		FareSharedPreference.setFareExpireDate(activity, null);
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener iProgressListener) {
				// gzlogin returns null when the user name, order token or token parse fails, so a
				// non-null map means those values were stored.
				Map<String, Object> loginMap = gzlogin(activity, requestId);
				if (loginMap != null && loginMap.get("ret") != null) {
					int ret = Integer.parseInt(loginMap.get("ret").toString());
					if (ret == 0) {
						loginSuccess(activity, loginMap);
					} else if (ret == -23){//User not exist
						// gzlogin stores the user name before it looks at ret, so the name is
						// available here even though the login returned -23.
						String strParentUsername = LibConstantSharedPreference.getParentUserName(activity);
						if (!StringUtil.isEmpty(strParentUsername)) {
							UserYxtGzFactory factory = new UserYxtGzFactory();
							Map<String, Object> registerMap = factory.register(activity, strParentUsername, "GZYXT");
							if (registerMap != null && registerMap.get("ret") != null && Integer.parseInt(registerMap.get("ret").toString()) == 0) {
								// A single retry; a non-zero ret here is returned as is, and the
								// post step shows its message.
								loginMap = gzlogin(activity, requestId);
								if (loginMap != null && loginMap.get("ret") != null && Integer.parseInt(loginMap.get("ret").toString()) == 0) {
									loginSuccess(activity, loginMap);
								}
							} else {
								// A failed registration returns null, which the post step reports
								// as a data error.
								loginMap = null;
							}
						} else {
							loginMap = null;
						}
					}
				}
				return loginMap;
			};
		}, new PostCall<Map<String,Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				// A successful result also needs a "msg" key; without one it is reported as a data
				// error.
				if (result == null || result.get("ret") == null || result.get("msg") == null) {
					ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_data_error));
				} else {
					if (Integer.parseInt(result.get("ret") .toString())!= 0) {
						String strMsg = (String) result.get("msg");
						// The literal string "null" is treated the same as an empty message.
						if (StringUtil.isEmpty(strMsg) || "null".equals(strMsg)) {
							ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_service_error));
						} else {
							ToastUtil.ToastLengthLong(activity, result.get("msg").toString());
						}
					} else {
						String strUsername = LibConstantSharedPreference.getParentUserName(activity);
						String strGzOrderToken = ParentConstantSharedPreference.getOrderYxtGzOrderToken(activity);
						// With either value missing nothing is started; the activity is still
						// finished below.
						if (StringUtil.isEmpty(strUsername) || StringUtil.isEmpty(strGzOrderToken)) {
						} else {
							boolean fareExpire = FareCheckControl.checkFareExpire(activity);
							if (fareExpire) {
								Intent intent = new Intent(activity, YxtGzOrderActivity.class);
								// showExperience is false when is_experienced equals experienced
								// (1) and true for any other value, e.g. 0; with the key absent
								// the extra is not set.
								if(result.get("is_experienced") != null){
									int isExperienced=Integer.parseInt(result.get("is_experienced").toString());
									if (experienced==isExperienced) {
										intent.putExtra("showExperience", false);
									}else{
										intent.putExtra("showExperience", true);
									}
								}
								intent.putExtra("orderToken", strGzOrderToken);
								StartActivityUtil.startActivity(activity, intent);
							} else {
								LibConstantSharedPreference.setParentExit(activity, false);
								Intent intent = new Intent(activity, ParentDeviceManageActivity.class);
								// The fare is present only when loginSuccess got one; money 0 with
								// fare id 2 shows the order dialog, while fare id 3 does not.
								FareEntity fare = (FareEntity)result.get("fare");
								if(fare != null){
									if (fare.getMoney() == 0 && 3 != fare.getFareId()) {
										intent.putExtra("showOrderDialog", true);
									}
								}
								StartActivityUtil.startActivity(activity, intent);
							}
						}
					}
				}
				// Runs on every path after the finishing check, error paths included.
				activity.finish();
			}
		}, null);
	}
	private final int experienced=1;
	private final String KEY_FARE = "fare";
	/**
	 * gzlogin returns null when "user_name" or "gz_token" is empty, or when ret is 0 and the token
	 * fails parseSxToken. The user name and order token are stored before ret is checked, so a
	 * non-zero ret still writes them.
	 */
	private Map<String, Object> gzlogin(Activity activity, String requestId) {
		YxtGzLoginFactory loginFactory = new YxtGzLoginFactory();
		String strProductCode = ParentConstantSharedPreference.getOrderYxtGzProductCode(activity);
		Map<String, Object> loginMap = loginFactory.login(activity, requestId, strProductCode);
		if (loginMap != null) {
			String strUsername = (String) loginMap.get("user_name");
			if (StringUtil.isEmpty(strUsername)) {
				loginMap = null;
			} else {
				LibConstantSharedPreference.setParentUserName(activity, strUsername);
				String strGzOrderToken = (String) loginMap.get("gz_token");
				if (StringUtil.isEmpty(strGzOrderToken)) {
					loginMap = null;
				} else {
					ParentConstantSharedPreference.setOrderYxtGzOrderToken(activity, strGzOrderToken);
					String token = (String) loginMap.get("token");
					// The token is parsed only for ret 0; for any other ret the map is returned
					// unparsed.
					if (loginMap.get("ret") != null && Integer.parseInt(loginMap.get("ret").toString()) == 0) {
						if (!parseSxToken(activity, token)) {
							loginMap = null;
						}
					}
				}
			}
		}
		return loginMap;
	}
	/**
	 * Runs in the background step after a ret-0 login; it puts the fare into loginMap so the post
	 * step can pick it up, and stores its end time as the fare expiry.
	 */
	private void loginSuccess(Activity activity, Map<String, Object> loginMap) {
		FareFactory factory = new FareFactory(activity);
		String strUsername = LibConstantSharedPreference.getParentUserName(activity);
		Map<String, Object> map = factory.getFare(strUsername);
		FareEntity fare=(FareEntity) map.get(KEY_FARE);
		if (fare != null) {
			loginMap.put(KEY_FARE, fare);
			String fareExpireTime = fare.getFareEndTime();
			FareSharedPreference.setFareExpireDate(activity, fareExpireTime);
		}
		//获取oem类型并加载对应的oem信息
		OemInfoFactory oemFactory = new OemInfoFactory();
		String username = LibConstantSharedPreference.getParentUserName(activity);
		Map<String, Object> juidMap = oemFactory.getOemType(activity, username);
		// OEM info is loaded only when the OEM type lookup returns ret 0; its "oem_type" value is
		// passed on unchanged.
		if (juidMap != null && juidMap.get("ret") != null && Integer.parseInt(juidMap.get("ret").toString()) == 0) {
			String juid=juidMap.get("oem_type").toString();
			oemFactory.getOemInfo(activity, juid);
		}
	}
	/**
	 * Accepts only a token of exactly SXTOKEN_LENGTH (33) characters: characters 0 to 7 become the
	 * password crypt key, character 8 the version number and characters 9 to 32 (24 characters)
	 * the stored token. Any other length returns false with nothing stored. A non-digit at
	 * position 8 throws NumberFormatException after the token and key have been stored.
	 */
	public static boolean parseSxToken(Context context, String token) {
		boolean handled = false;
		if (!StringUtil.isEmpty(token) && token.length() == SXTOKEN_LENGTH) {
			String desKey = token.substring(0, 8);
			String productId = token.substring(8, 9);
			token = token.substring(9, 33);
			ConstantSharedPreference.setTokenStringValue(context, token);
			ConstantSharedPreference.setPasswordCryptkey(context, desKey);
			LibConstantSharedPreference.setVersion(context, Integer.parseInt(productId));
			handled = true;
		}
		return handled;
	}
	private static final int SXTOKEN_LENGTH = 33;
}
