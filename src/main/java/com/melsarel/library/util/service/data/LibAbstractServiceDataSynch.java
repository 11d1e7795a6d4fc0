/*
 * Wraps the base service-data sync calls so that every download or upload response goes through
 * one response-code handler. Downloads put the service address in front of the relative url, call
 * the base class, and log the request to SD card. The handler may then retry once after a
 * network-class failure, reconnect or log in again and repeat the request, clear a child binding,
 * or replace a generic error with a localized message. Repeats run through OnReloginComplete
 * callbacks that call the same public method again, so a repeated response passes through the
 * handler too. The retry counter is instance state shared by all these calls.
 */
package com.melsarel.library.util.service.data;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.service.data.BaseAbstractServiceDataSynch;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.LibSystemInfo;

import java.util.HashMap;
import java.util.Map;

public class LibAbstractServiceDataSynch extends BaseAbstractServiceDataSynch {
	/** 服务器返回异常ret */
	public static final int SERVICE_RESULT_ERROR = -1;

	/** 未访问Web服务接口 */
	public static final int SERVICE_RESULT_NO_INTERFACE = -9;
	
	/** 设备不匹配 */
	public static final int SERVICE_RESULT_DEVICE_NOT_MATCH = -86;	

	/** 表示密钥错误 */
	public static final int SERVICE_RESULT_KEYWORD_WRONG = -24;

	/** 表示账号不存在 */
	public static final int SERVICE_RESULT_USER_NOT_EXIST = -23;

	/** 用户被禁用 */
	public static final int SERVICE_RESULT_USER_DISABLE = -69;
	// 操作权限不足
	public static final int SERVICE_RESULT_ULTRA_VIRES = -20;
	// 查询被授权用户不存在
	public static final int SERVICE_RESULT_SELECT_USER_UNEXIST = -37;
	public static final int SERVICE_RESULT_OPERATE_FAIL_PART = -41;
	// 账号已存在
	public static final int SERVICE_RESULT_ACCOUNT_EXISTS = -44;
	// 终端已锁定
	public static final int SERVICE_RESULT_BIND_LOCK = -47;
	// 表示接口访问权限不够。
	public static final int SERVICE_RESULT_ACCESS_DENIED = -5;

	// 绑定人员与设备关系已经删除
	public static final int SERVICE_RESULT_BIND_DELETED = -55;
	
	// 账号类型错误
	public static final int SERVICE_RESULT_USER_TYPE_ERROR = -26;	
	
	/** 查询失败 */   	
  	public static final int SERVICE_RESULT_QUERY_FAILED = -38;

	/**
	 * Tag for the handler-side logs (access denied, binding errors, generic error), kept apart
	 * from NETWORK_REQUEST, which tags the per-request log and the retry note.
	 */
	private static final String TAG = LibAbstractServiceDataSynch.class
			.getSimpleName();

	private static final String NETWORK_REQUEST = "networkRequest";

	/**
	 * Counts waits-and-retries for network-class states across every call on this instance; the
	 * handler only retries while it is below 1.
	 */
	private int mRetryTimes = 0;

	/**
	 * Repeats the original request with its original arguments; the handler calls it after the
	 * retry wait, or after a reconnect or re-login succeeds, and takes its result as the new
	 * response.
	 */
	protected interface OnReloginComplete {
		RetObj onReloginComplete();
	}

	/**
	 * 通过服务接口功能及map参数下载服务上数据
	 * 
	 */
	@Override
	public Object downloadServiceDataByFunction(final Context ctx,
			final String url, final Map<String, Object> params, final int contentType) {
		// The base address is looked up for this relative url and put in front of it; the relative
		// url itself is what gets logged and passed to the repeat, which looks the address up
		// again.
		final String strUrl = LibSystemInfo.getIcServiceAddress(ctx, url)
				+ url;

		RetObj retObj = null;
		// Any exception from the base call is printed and swallowed, leaving retObj null; the
		// handler then returns null unchanged.
		try {
			retObj = (RetObj)super.downloadServiceDataByFunction(ctx, strUrl, params, contentType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** 将服务请求的Log写入到SDCard里面。 */
		writeLogToSdcard(NETWORK_REQUEST, url, params, retObj);

		// Passes the relative url, so the access-denied log records the relative address here as
		// well.
		return serviceResponseCodeHandler(ctx, retObj, url, params,
				new OnReloginComplete() {

					@Override
					public RetObj onReloginComplete() {
						Object object = downloadServiceDataByFunction(ctx, url, params, contentType);
						return (RetObj)object;
					}
				});
	}
	
	/**
	 * 通过服务接口功能及map参数下载服务上数据
	 * 
	 */
	@Override
	public Object downloadServiceDataByFunction(final Context ctx,
			final String url, final Map<String, Object> params,final int contentType, final String requestMethod) {
		final String strUrl = LibSystemInfo.getIcServiceAddress(ctx, url)
				+ url;

		RetObj retObj = null;
		try {
			retObj = (RetObj)super.downloadServiceDataByFunction(ctx, strUrl, params, contentType,requestMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** 将服务请求的Log写入到SDCard里面。 */
		writeLogToSdcard(NETWORK_REQUEST, url, params, retObj);

		// The handler gets the relative url here, so the access-denied log records the relative
		// address. The repeat goes through this overload, so requestMethod is kept
		// on a repeat.
		return serviceResponseCodeHandler(ctx, retObj, url, params, new OnReloginComplete() {

					@Override
					public RetObj onReloginComplete() {
						Object object = downloadServiceDataByFunction(ctx, url, params, contentType, requestMethod);
						return (RetObj)object;
					}
				});
	}	

	@Override
	public Object uploadFileByFunction(final Context ctx, final String url,
			final String filePath, final String icPath, final int bindId) {
		// Unlike the downloads, the url is passed to the base class as given, no request log is
		// written, and the handler gets null params, so an access-denied log shows the placeholder
		// for empty parameters.
		RetObj retObj = null;
		try {
			retObj = (RetObj) super.uploadFileByFunction(ctx, url, filePath,
					icPath, bindId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceResponseCodeHandler(ctx, retObj, url, null,
				new OnReloginComplete() {

					@Override
					public RetObj onReloginComplete() {
						Object object = uploadFileByFunction(ctx, url, filePath,
								icPath, bindId);
						return (RetObj) object;
					}
				});
	}
	

	/**
	 * Returns either the given response, a repeated request's response (which may be null), or the
	 * same object with its message and body rewritten. A null retObj is returned at once. Any
	 * exception inside, such as a non-numeric ret, is printed and the current retObj is returned.
	 */
	protected RetObj serviceResponseCodeHandler(Context context, RetObj retObj,
			String url, Map<String, Object> params, OnReloginComplete complete) {
		if (retObj != null) {
			try {
				// 网络类请求异常时只重试一次
				if ((retObj.getState() == 504
						|| retObj.getState() == 3
						|| retObj.getState() == 4
						|| retObj.getState() == 8) && mRetryTimes < 1) {
					mRetryTimes = mRetryTimes + 1;
					try {
						// Waits one second before the repeat; an interrupt is only printed and the
						// repeat still goes ahead.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					FileUtil.FileLogUtil.writeLogtoSdcard(NETWORK_REQUEST,
							"重试一次:" + retObj.getMsg(), true);
					retObj = complete.onReloginComplete();
				} else if (retObj.getObj() != null) {
					// The body in obj is read as JSON and its "ret" field decides the branch; an
					// empty or missing ret leaves retObj unchanged.
					String strRet = JsonUtils.getJsonValue(
							retObj.getObj().toString(), "ret");
					if (!StringUtil.isEmpty(strRet)) {
						int ret = Integer.parseInt(strRet);
						// Reconnects to the interface first; the request is repeated only if the
						// reconnect succeeds, otherwise the original response is returned.
						if (ret == SERVICE_RESULT_NO_INTERFACE) {
							boolean connectSuccess = new LibLoginControl()
									.connectInterface(context);
							if (connectSuccess) {
								retObj = complete.onReloginComplete();
							}
						} else if (ret == SERVICE_RESULT_ACCESS_DENIED) {
							writeLogToSdcard(TAG, url, params, retObj);
							// The parent-exit flag picks the path: when it is false, the parent
							// side is logged in again; when it is true, the child or teacher
							// checks below run.
							if (!LibConstantSharedPreference
									.getParentExit(context)) {
								// With a non-zero product version the parent login is exited and
								// the access-denied response is returned without a repeat.
								if(LibConstantSharedPreference.getProductVersion(context)!=0){
									new LibLoginControl().exitParentLogin(context);
									return retObj;
								}
								// A result of 0 counts as success and leads to a repeat; a wrong
								// key (-24), missing account (-23) or device mismatch (-86) exits
								// the parent login; any other code leaves the response as it is.
								int pRelogin = new LibLoginControl()
										.reloginForParent(context);
								if (pRelogin == 0) {
									if (complete != null) {
										FileUtil.FileLogUtil.writeLogtoSdcard(TAG,
												"家长端登入成功", true);
										retObj = complete.onReloginComplete();
									}
								} else if (pRelogin == SERVICE_RESULT_KEYWORD_WRONG
										|| pRelogin == SERVICE_RESULT_USER_NOT_EXIST
										|| pRelogin == SERVICE_RESULT_DEVICE_NOT_MATCH) {
									new LibLoginControl()
											.exitParentLogin(context);
								}
							} else {
								if (LibConstantSharedPreference
										.getUserIsLogin(context)) {// 儿童端
									// Both the device-id check and the bind-id check must pass
									// before the request is repeated; failing either returns the
									// original response.
									boolean childCheckBind = new LibLoginControl()
											.checkBindByDeviceIdIsSuccess(context);
									if (childCheckBind) {// 验证通过
										boolean checkBind = new LibLoginControl()
												.checkBindByBindId(context);
										if (checkBind) {// 绑定关系有效,再重试
											if (complete != null) {
												retObj = complete
														.onReloginComplete();
											}
										}
									}
								} else if (LibConstantSharedPreference
										.getTeacherIsLogin(context)) {// 老师端
									// Checked only when no child user is logged in; a successful
									// teacher re-login leads to one repeat.
									boolean teacherIsLogin = new LibLoginControl()
											.reloginForTeacherIsSuccess(context);
									if (teacherIsLogin) {// 老师账号重新登录成功，重试
										if (complete != null) {
											retObj = complete
													.onReloginComplete();
										}
									}
								}
							}

						} else if (ret == SERVICE_RESULT_BIND_DELETED
								// 终端锁定
								|| ret == SERVICE_RESULT_BIND_LOCK
								|| ret == SERVICE_RESULT_ULTRA_VIRES
								|| ret == SERVICE_RESULT_USER_TYPE_ERROR
								|| ret == SERVICE_RESULT_USER_DISABLE) {
							// These codes never trigger a repeat. The binding is removed only for
							// a logged-in child who does not need activation, and the response is
							// returned unchanged.
							writeLogToSdcard(TAG, url, params, retObj);
							if (LibConstantSharedPreference
									.getUserIsLogin(context)
									&& !LibConstantSharedPreference
											.getUserNeedActivate(context)) {
								LibCommonUtil.removeBindForChild(context, null,
										true);
							}
						} else if (ret == SERVICE_RESULT_ERROR) {
							writeLogToSdcard(TAG, url, params, retObj);
							// Replaces the message and body with a localized message, so the body
							// becomes a JSON map holding ret -1 and that text, and callers read
							// the same ret with readable text.
							String strMessage = context
									.getString(R.string.str_service_error);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("ret", ret);
							map.put("msg", strMessage);
							retObj.setMsg(strMessage);
							retObj.setObj(JsonUtils.parseObj2Json(map));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retObj;
	}

	private void writeLogToSdcard(String tag, String url,
			Map<String, Object> params, RetObj retObj) {

		// The body is cast to String and logged; when it is empty, the message is logged instead,
		// and a null retObj logs a null result.
		String response = null;

		if (retObj != null) {
			response = (String) retObj.getObj();
			if (StringUtil.isEmpty(response)) {
				response = retObj.getMsg();
			}
		}

		// The two log-endpoint urls go only to the logcat-style Log, not to the SD-card file;
		// login urls are written without their parameters; every other url is written with its
		// parameters.
		if ("/log/system/upload".equals(url) || "/log/system/dbupdate".equals(url)) {
			log(tag, url, params, response);
		} else if("/user/authorize/login".equals(url) || "/user/authorize/comlogin".equals(url)) {
			// 登录请求不记录参数
			writeLogToSdcard(tag, url, null, response);
		} else {
			writeLogToSdcard(tag, url, params, response);
		}
	}

	private void writeLogToSdcard(String tag, String url,
			Map<String, Object> params, String result) {
		FileUtil.FileLogUtil.writeLogtoSdcard(tag, getRequestLog(url, params,
				result), true);
	}

	private void log(String tag, String url, Map<String, Object> params,
			String result) {
		Log.i(tag, getRequestLog(url, params, result));
	}

	/**
	 * Builds a dashed separator line, then the url, then the params as JSON or a fixed placeholder
	 * when they are null, then the result, each on its own line.
	 */
	private String getRequestLog(String url, Map<String, Object> params,
			String result) {
		StringBuilder builder = new StringBuilder();
		builder.append("------------------------------------------------------------------------");
		builder.append("\n：申请URL:" + url);
		builder.append("\n申请参数:");
		if (params == null) {
			builder.append("空");
		} else {
			builder.append(JsonUtils.parseObj2Json(params));
		}
		builder.append("\n返回结果:" + result);
		return builder.toString();
	}

	/**
	 * Runs the connect call of LoginFactory in the background with the OEM type string resource.
	 * On ret 0 the returned token is saved to shared preferences, and the callback receives the
	 * result map whether or not ret was 0.
	 */
	public static void connect(final Context ctx, final ICallBack iCallBack) {
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {

					@Override
					public Void call() {
						return null;
					}
				}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

					@Override
					public Map<String, Object> call(
							AsyncTaskEmulate.IProgressListener progressListnenr) {
						return new LoginFactory().connect(ctx,
								ctx.getString(R.string.str_oem_type));
					}

				},
				new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
					@Override
					public void handle(Map<String, Object> result) {
						if (Integer.parseInt(result.get("ret").toString()) == 0) {
							String token = result.get("token").toString();
							ConstantSharedPreference
									.setTokenStringValue(ctx, token);
						}
						iCallBack.callBack(result);
					}
				}, null);
	}

	public interface ICallBack {
		public void callBack(Map<String, Object> params);
	}

}
