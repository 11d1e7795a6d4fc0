/*
 * Wraps two category queries and one category update against the server, each built on the common
 * HTTP parameter map from LibCommonUtil and sent through the inherited
 * downloadServiceDataByFunction. The queries hand a state 0 result to WebsiteCategoryJsonParse and
 * turn any other state into an error map through RetStatus.exceptionMessage. The update skips
 * parsing and returns RetStatus.simpleMessage whatever the state.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.WebsiteCategoryJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 网址分类工厂
 */
public class WebsiteCategoryFactory extends LibAbstractServiceDataSynch {

    /**
     * Request key under which saveWebsiteCatgory sends the caller's limit string.
     */
    private final String LIMIT = "limit";

    public Map<String, Object> getWebsiteLibCategory(Context context) {
        Map<String, Object> mapParam = LibCommonUtil.getHttpMapParameter(context);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/lib/getsystype", mapParam, 1);
        if(0 == retObj.getState()) {
            return new WebsiteCategoryJsonParse().getWebsiteLibCategory(retObj);
        } else {
            return new RetStatus().exceptionMessage(retObj);
        }
    }

    public Map<String, Object> getWebsiteCategory(Context context) {
        Map<String, Object> mapParam = LibCommonUtil.getHttpMapParameter(context);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/class/query", mapParam, 1);
        if(0 == retObj.getState()) {
            return new WebsiteCategoryJsonParse().getWebsiteCategory(retObj);
        } else {
            return new RetStatus().exceptionMessage(retObj);
        }
    }

    public Map<String, Object> saveWebsiteCatgory(Context context, String limit) {
        Map<String, Object> mapParam = LibCommonUtil.getHttpMapParameter(context);
        // The limit string is added as it is on top of the common parameters, with no check on its
        // content.
        mapParam.put(LIMIT, limit);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/class/update", mapParam, 1);
        return new RetStatus().simpleMessage(retObj);
    }

}
