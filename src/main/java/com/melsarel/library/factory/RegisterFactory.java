/*
 * Registers a new account from a user name and password, and separately tells the server about a
 * completed order after registration. On success, both replies go through
 * RegisterJsonParse.register; failures go through RetStatus.exceptionMessage.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.R;
import com.melsarel.library.json.parse.RegisterJsonParse;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * The field constants name the request keys used by register.
 */
public class RegisterFactory extends LibAbstractServiceDataSynch {

	// 用户名
	private final String USERNAME = "user_name";

	// 产品类型
	private final String OEM_TYPE = "oem_type";

	// 注册方式
	private final String REG_WAY = "reg_way";

	// 注册终端
	private final String REG_FROM = "reg_from";

	private final String PASSWORD = "password";

	public Map<String, Object> register(Context ctx, String name, String pwd) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put(USERNAME, name);
		// The OEM type and the registration source come from string resources rather than from
		// arguments, while reg_way is fixed at 2.
		map.put(OEM_TYPE, ctx.getString(R.string.str_oem_type));
		map.put(REG_WAY, 2);
		map.put(REG_FROM, ctx.getString(R.string.str_registered_form));
		map.put(PASSWORD, pwd);

		RetObj obj = (RetObj) super.downloadServiceDataByFunction(ctx, "/user/manage/register3", map, 1);

		return obj.getState() == 0 ? new RegisterJsonParse().register(obj) : new RetStatus().exceptionMessage(obj);
	}
	
	/**
	 * 注册完成后，以订购返回的ID号通知服务器
	 * 
	 * @param ctx
	 * @param orderId
	 *            订购反馈回来的ID号
	 * @return
	 */
	public Map<String, Object> registerCompleteGzdx(Context ctx, String orderId) {
		// The order id is appended to the query string of a GET request sent with no parameter
		// map, using the five-argument overload.
		RetObj obj = (RetObj) super.downloadServiceDataByFunction(ctx, "/DX/GZDX/updateFare?oid=" + orderId, null, 1, "GET");
		return obj.getState() == 0 ? new RegisterJsonParse().register(obj) : new RetStatus().exceptionMessage(obj);
	}
}
