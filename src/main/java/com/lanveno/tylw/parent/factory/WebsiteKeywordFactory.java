/*
 * Fetches, adds and deletes website keywords through the inherited downloadServiceDataByFunction,
 * each request starting from the common HTTP parameter map. A state 0 query passes the result text
 * to parseWebsiteKeywordData, which can first store that text in DataCacheUtil under the caller's
 * key and then parses it with WebsiteKeywordJsonParse. Add and delete do not parse anything and
 * return RetStatus.simpleMessage for the result.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;
import android.util.Log;

import com.lanveno.tylw.parent.entity.WebsiteKeywordEntity;
import com.lanveno.tylw.parent.json.parse.WebsiteKeywordJsonParse;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网址关键字工厂
 */
public class WebsiteKeywordFactory extends LibAbstractServiceDataSynch {

    private static final String TAG = WebsiteKeywordFactory.class.getSimpleName();

    private final String KEYWORD = "keyword";       // 关键字
    private final String FILTER_MODE = "filter_mode";// 过滤模式
    private final String LIST = "list";             // 关键字及其模式

    /**
     * 获取网址关键字数据
     *
     * @param context 上下文
     * @param offset 起始位置
     * @param pageSize 每页条数
     * @param isNeedCache 是否需要数据缓存
     * @param key 数据缓存key
     */
    public Map<String, Object> getWebsiteKeyword(Context context, int offset, int pageSize, boolean isNeedCache, String key) {
        Map<String, Object> mapParam = LibCommonUtil.getHttpMapParameter(context, offset, pageSize);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/keyword/query", mapParam, 1);
        if(0 == retObj.getState()) {
            // The result object is turned into its string form here, and that one string is both
            // the cached value and the parser input.
            return parseWebsiteKeywordData(context, retObj.getObj().toString(), isNeedCache, key);
        } else {
            return new RetStatus().exceptionMessage(retObj);
        }
    }

    /**
     * 保存网址关键字
     * @param context 上下文
     * @param keyword 网址关键字
     */
    public Map<String, Object> addWebsiteKeyword(Context context, String keyword) {
        Map<String, Object> mapParam = LibCommonUtil.getHttpMapParameter(context);
        // A single keyword is sent as a one-element list of keyword and filter_mode maps under the
        // list key.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put(KEYWORD, keyword);
        // New keywords are always sent with filter mode -1, so the caller cannot choose the mode.
        param.put(FILTER_MODE, -1);
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(param);
        mapParam.put(LIST, list);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/keyword/add", mapParam, 1);
        return new RetStatus().simpleMessage(retObj);
    }
    
    /**
     * 删除网址关键字
     *
     * @param context 上下文
     * @param list 要删除的关键字的集合
     */
    public Map<String, Object> deleteWebsiteKeyword(Context context, ArrayList<WebsiteKeywordEntity> list) {
        Map<String, Object> mapParam = LibCommonUtil.getHttpMapParameter(context);
        // The WebsiteKeywordEntity objects go into the request as they are, unlike
        // addWebsiteKeyword, which builds plain maps.
        mapParam.put(LIST, list);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/url/rule/keyword/del", mapParam, 1);
        return new RetStatus().simpleMessage(retObj);
    }

    /**
     * 网址关键字数据解析
     *
     * @param context 上下文
     * @param resultStr 网址关键字json数据
     * @param isNeedCache 是否需要数据缓存
     * @param key 数据缓存key
     */
    public Map<String, Object> parseWebsiteKeywordData(Context context, String resultStr, boolean isNeedCache, String key) {
        // Caching runs before parsing and only when isNeedCache is set. A failed cache write is
        // only left out of the log, and parsing still goes ahead.
        if(isNeedCache) {
            boolean isCache = DataCacheUtil.set(context, key, resultStr);
            if(isCache) {
                Log.v(TAG, key + " --------- data cache success");
            }
        }
        return new WebsiteKeywordJsonParse().getWebsiteKeyword(resultStr);
    }

}
