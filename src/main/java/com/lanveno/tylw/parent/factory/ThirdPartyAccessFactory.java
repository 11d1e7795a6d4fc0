/*
 * Sends a third-party login request to an address read from string resources and parses the reply
 * with XxtFjLoginJsonParse. State 0 goes through login; any other state goes through
 * simpleMessage.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.json.parse.XxtFjLoginJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.service.data.BaseAbstractServiceDataSynch;

import java.util.Map;

/**
 * 
 * 类描述：第三方登录
 */
public class ThirdPartyAccessFactory extends BaseAbstractServiceDataSynch
{
	
	/**
	 * 
	 * 函数描述:第三方登录调用
	 * @param context
	 * @param map
	 * @return
	 */
	public Map<String, Object> access(Context context, Map<String, Object> map)
	{
		// The URL is the resource string followed by the authentication path. The caller's map is
		// sent unchanged as the full parameter set.
		RetObj mRetObj=(RetObj) super.downloadServiceDataByFunction(context, context.getString(R.string.str_third_party_access_address) + "/hjy/hjyAction!authentication", map, 3);
		
		return mRetObj.getState() == 0 ? new XxtFjLoginJsonParse().login(mRetObj):new XxtFjLoginJsonParse().simpleMessage(mRetObj);
	}

	
}
