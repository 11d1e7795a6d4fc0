/*
 * Sends a login token to the server and returns the parsed user data on state 0. Both branches use
 * XxtFjLoginJsonParse: login for success and simpleMessage for any other state.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.XxtFjLoginJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 福建登陆工厂
 */
public class XxtFjLoginFactory extends LibAbstractServiceDataSynch {

    private final String TOKEN = "token";

    public Map<String, Object> login(Context context, String token) {
        // A fresh map is used instead of LibCommonUtil.getHttpMapParameter, so the token is the
        // only parameter sent.
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put(TOKEN, token);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/fjxxt/getuser", mapParam, 3);
        if(0 == retObj.getState()) {
            return new XxtFjLoginJsonParse().login(retObj);
        } else {
            return new XxtFjLoginJsonParse().simpleMessage(retObj);
        }
    }

}
