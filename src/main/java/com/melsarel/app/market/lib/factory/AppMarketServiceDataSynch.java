/*
 * Sends a market service request and cleans up the JSON reply before returning it. The public
 * override builds the URL from the service address looked up for the function id, with that id
 * appended. It sends the request with 15-second timeouts and a retry count of 3. It then passes
 * the result through the response-code handler and finally appends a request/response line to the
 * log. The handler reads the reply's "ret" code: -9 and -1 can trigger a reconnect followed by one
 * repeat of the request through the callback, and -1 with a stored token instead rewrites the body
 * into a local error message.
 */
package com.melsarel.app.market.lib.factory;

import android.content.Context;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.LoginControl;
import com.melsarel.app.market.lib.util.AppMarketSharedPreference;
import com.melsarel.app.market.lib.util.http.AppMarketHttpUtils;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.service.data.BaseAbstractServiceDataSynch;
import com.melsarel.library.util.LibSystemInfo;

import java.util.HashMap;
import java.util.Map;

public class AppMarketServiceDataSynch extends BaseAbstractServiceDataSynch{
	private static final String TAG = AppMarketServiceDataSynch.class.getSimpleName();
	public static final int SERVICE_RESULT_ERROR                 	=  -1;
	/** 无接口访问权限 */
    public static final int SERVICE_RESULT_NO_INTERFACE             =  -9; 
    /** 无接口访问权限 */
    public static final int SERVICE_RESULT_ACCESS_DENIED    	= -5;  
    /** 越权访问 */
    public static final int SERVICE_RESULT_ULTRA_VIRES             	= -20;
	/** 访问用户不存在 */
    public static final int SERVICE_RESULT_USER_NOT_EXIST       = -23;    
	/** 用户类型错误 */
    public static final int SERVICE_RESULT_USER_TYPE_ERROR      = -26;    
    /** 被查询用户不存在 */
    public static final int SERVICE_RESULT_SELECT_USER_UNEXIST  =-37;    
    /** 查询结果为空 */
    public static final int SERVICE_RESULT_QUERY_FAILED         =-38;    
    /** 账号已存在 */
    public static final int SERVICE_RESULT_ACCOUNT_EXISTS       =-44;   
    /** 注册时用户绑定信息已绑定 */
    public static final int SERVICE_RESULT_BIND_LOCK            =-47;  
    /** 已解除绑定用户 */
    public static final int SERVICE_RESULT_BIND_DELETED         =-55;    
    /** 账号被禁用 */
    public static final int SERVICE_RESULT_USER_DISABLE         =-69;    

	@Override
	public Object downloadServiceDataByFunction(Context context,String funId, Map<String, Object> map, int methodType) {
		// The request method is always "POST"; methodType is only passed through to the HTTP
		// utility.
		RetObj retObj = (RetObj) downloadMarketServiceDataByFunction(context, funId, map, methodType, "POST");
		return retObj;
	}

	/**
	 * Callback that repeats the original request after a successful reconnect; it returns the
	 * fresh result, or null if the repeat threw.
	 */
	protected interface OnReloginComplete {
		RetObj onReloginComplete();
	}
	
	private Object downloadMarketServiceDataByFunction(final Context context,
			final String funId, final Map<String, Object> map,
			final int methodType,final String requestMethod) {
		RetObj retObj = null;
		
		// The function id is used twice: once to choose the base address and once as the path
		// suffix appended to it.
		final String strUrl = LibSystemInfo.getIcServiceAddress(context, funId) + funId;
		System.out.println(strUrl);
		
		try {
			// Any exception leaves retObj null, and the handler then returns that null unchanged.
			retObj = AppMarketHttpUtils.conn(strUrl, map, context, methodType, 15000, 15000, 3,requestMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// The callback repeats the request once, so a successful reconnect replaces the result
		// with a fresh response that is returned without going through this handler again.
		retObj = serviceResponseCodeHandler(context, retObj, strUrl, map, new OnReloginComplete() {
			@Override
			public RetObj onReloginComplete() {
				try {
					return AppMarketHttpUtils.conn(strUrl, map, context, methodType, 15000, 15000, 3,requestMethod);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		});
		// Logging runs after the handler, so it records the final result, whether replaced,
		// rewritten or original.
		writeToLog(strUrl, map, retObj);
		return retObj;
	}
	
	/**
	 * 服务器返回值处理逻辑
	 * @param context
	 * @param retObj
	 * @param strUrl
	 * @param parameters
	 * @param reloginHandler
	 * @return
	 */
	protected RetObj serviceResponseCodeHandler(Context context, RetObj retObj,
			String strUrl, Map<String,Object> parameters, OnReloginComplete reloginHandler) {
		// A null result or a null body skips all code handling and is returned as it came.
		if (retObj != null && retObj.getObj() != null) {
			try {
				String strRet = JsonUtils.getJsonValue(retObj.getObj().toString(), "ret");
				// A missing or empty "ret" means no handling; a non-numeric value makes parseInt
				// throw, which the catch below absorbs, returning the original result.
				if (!StringUtil.isEmpty(strRet)) {
					int ret = Integer.parseInt(strRet);
					// Only -9 and -1 are acted on; every other code, including 0, passes through
					// unchanged.
					switch (ret) {
					case SERVICE_RESULT_NO_INTERFACE:
						AppMarketSharedPreference.setIsConnected(context, false);
						boolean connectSuccess = new LoginControl().reConnect(context);
						// If the reconnect fails, the original error response is returned with the
						// connected flag left false.
						if (connectSuccess) {
							retObj = reloginHandler.onReloginComplete();
						}
						break;
					case SERVICE_RESULT_ERROR:
						writeLogToSdcard(strUrl, parameters, retObj.getObj().toString());
						AppMarketSharedPreference.setIsConnected(context, false);
						// With no stored token, the error is treated like a lost login: reconnect
						// and, on success, repeat the request. With a token present, the body is
						// rewritten instead.
						if(StringUtil.isEmpty(AppMarketSharedPreference.getTokenStringValue(context)))
						{
							boolean m_connectSuccess = new LoginControl().reConnect(context);
							if (m_connectSuccess) {
								retObj = reloginHandler.onReloginComplete();
							}
						}else
						{
							// Example: a reply with ret -1 becomes the body
							// {"ret":-1,"msg":<str_service_error text>}, and the same text goes
							// into the message field, so callers see one fixed error text instead
							// of the server's.
							String strMessage = context.getString(R.string.str_service_error);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("ret", ret);
							map.put("msg", strMessage);
							retObj.setMsg(strMessage);
							retObj.setObj(JsonUtils.parseObj2Json(map));
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return retObj;
	}
	
	/**
	 * 将服务器错误的返回值写入存储卡日志中
	 * @param strUrl
	 * @param parameters
	 * @param result
	 */
	private void writeLogToSdcard(String strUrl,Map<String, Object> parameters,String result){
		// Appends to the SD-card log (third argument true) a separator line, the URL, the
		// parameters ("空" when null) and the raw server reply.
		StringBuilder builder=new StringBuilder();
		builder.append("------------------------------------------------------------------------");
		builder.append("\n服务器错误：申请URL:" + strUrl);
		builder.append("\n申请参数:");
		if (parameters==null) {
			builder.append("空");
		} else {
			builder.append(parameters.toString());
		}	
		builder.append("\n返回结果:"+result);
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, builder.toString(), true);
	}
	
	private void writeToLog(String strUrl,Map<String, Object> parameters,RetObj retObj){
		// The line reads "发送:<url>--->" plus the parameters as JSON or "空参" when that JSON is
		// empty, then "接收:" plus the body or, when the body is null, the message. Any exception is
		// printed and swallowed, so logging never changes the returned result.
		try {
			String paramStr = JsonUtils.parseObj2Json(parameters);
			Object obj = retObj.getObj();
			StringBuilder sBuilder = new StringBuilder("发送:");
			sBuilder.append(strUrl);
			sBuilder.append("--->");
			if(!StringUtil.isEmpty(paramStr)){
				sBuilder.append(paramStr);
			}else{
				sBuilder.append("空参");
			}
			sBuilder.append("\n接收:");
			if (obj!=null) {
				sBuilder.append(obj.toString());
			} else {
				sBuilder.append(retObj.getMsg());
			}
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, sBuilder.toString(), true);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
