/*
 * Performs a login by sending a request id, the stored OEM type, a fixed login flag and a product
 * code. The reply is parsed with YxtGzLoginJsonParse, using login on state 0 and simpleMessage for
 * any other state.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.YxtGzLoginJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 *	广州登陆工厂 
 */
public class YxtGzLoginFactory extends LibAbstractServiceDataSynch {

	private final String REQUEST_ID = "request_id";
	
	private final String OEM_TYPE = "oem_type";
	
	private final String LOGIN_FLAG = "login_flag";
	
	private final String PRODUCT_CODE = "product_code";
	
	public Map<String, Object> login(Context context, String request_id, String product_code) {
        // The map is built from scratch rather than from the common parameters, so only these four
        // keys are sent.
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put(REQUEST_ID, request_id);
        mapParam.put(OEM_TYPE,OemConstantSharedPreference.getOemType(context));
        // The login flag is always 2 here; callers cannot change it.
        mapParam.put(LOGIN_FLAG, 2);
        mapParam.put(PRODUCT_CODE, product_code);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/ssologin/gzyxtlogin", mapParam, 3);
        if(0 == retObj.getState()) {
            return new YxtGzLoginJsonParse().login(retObj);
        } else {
            return new YxtGzLoginJsonParse().simpleMessage(retObj);
        }
    }

}
