/*
 * Wraps the child-location endpoints: latest position, one day's position history page by page,
 * and reading or changing the location switch. Each method builds request parameters and posts
 * them through the inherited downloadServiceDataByFunction. Reply state 0 counts as success and
 * goes to a LocationAMapJsonParse method; any other state becomes an exception-message map. The
 * parser is a field created in the constructor, except in getLocationAMapSwitch, which makes its
 * own instance and uses RetStatus for failures.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.LocationAMapJsonParse;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Date;
import java.util.Map;

/**
 * 地图接口
 *
 */
public class LocationAmapFactory extends LibAbstractServiceDataSynch {

    /**
     * Request keys for the day, paging and switch fields.
     */
    private static final String DATE = "date";
    private static final String PAGE = "page";
    private static final String PAGE_SIZE = "page_size";
    private static final String SWITCH = "switch";

    private LocationAMapJsonParse mLocationAMapJsonParse;

    public LocationAmapFactory() {
        super();
        mLocationAMapJsonParse = new LocationAMapJsonParse();
    }

    /**
     * 获取孩子最新的位置
     *
     * @param context
     * @return
     */
    public Map<String, Object> getLatestChildLocation(Context context) {
        // Exceptions are printed and leave locationMap null, so a failed request returns null
        // rather than an error map.
        Map<String, Object> locationMap = null;
        try {
            Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/location/query/getlatest2", params, 1);
            if (retObj.getState() == 0) {
                locationMap = mLocationAMapJsonParse.lastestChildLocationJsonParse(retObj);
            } else {
                locationMap = mLocationAMapJsonParse.exceptionMessage(retObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationMap;
    }

    /**
     * 获取指定日期的位置
     *
     * @param context  上下文对象
     * @param date     所需日期
     * @param page     所需页码
     * @param pageSize 每页的数量
     * @return 如果请求成功返回记录的列表, 否则返回错误信息
     */
    public Map<String, Object> getLocationAMapEntitiesByDate(Context context, Date date, int page, int pageSize) {
        // page and pageSize go into the common-parameter helper and are also put explicitly under
        // page and page_size below. For those two keys the explicit puts win, because Map.put
        // replaces an existing value.
        Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context, page, pageSize);
        params.put(DATE, DateTimeUtil.dateConvertDateString(date));
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        // This method has no try/catch, so network or parsing exceptions reach the caller instead
        // of becoming null.
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/location/query/get2", params, 1);
        Map<String, Object> dataMap = null;
        if (retObj.getState() == 0) {
            dataMap = mLocationAMapJsonParse.childLocationListJsonParse(retObj);
        } else {
            dataMap = mLocationAMapJsonParse.exceptionMessage(retObj);
        }
        return dataMap;
    }

    /**
     * 修改孩子的位置开关
     *
     * @param context   上下文对象
     * @param amapSwitch 位置开关
     * @return 如果修改成功返回成功的提示, 否则返回错误信息
     */
    public Map<String, Object> updateLocationAMapSwitch(Context context, int amapSwitch) {
        Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
        // The switch value is sent exactly as passed; this code does not check its range.
        params.put(SWITCH, amapSwitch);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/location/set/update2", params, 1);
        Map<String, Object> dataMap = null;
        if (retObj.getState() == 0) {
            // Success is reduced to the parser's simple message, with no settings data parsed.
            dataMap = mLocationAMapJsonParse.simpleMessage(retObj);
        } else {
            dataMap = mLocationAMapJsonParse.exceptionMessage(retObj);
        }
        return dataMap;
    }

    /**
     * 请求位置开关配置
     * @param context  上下文对象
     * @return 如果请求成功返回开关配置, 否则返回错误信息
     */
    public Map<String, Object> getLocationAMapSwitch(Context context) {
        Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/location/set/get2", params, 1);
        Map<String, Object> dataMap = null;
        if (retObj.getState() == 0) {
            // A new parser is built for this call, and inside this block it hides the field of the
            // same name.
            LocationAMapJsonParse mLocationAMapJsonParse = new LocationAMapJsonParse();
            dataMap = mLocationAMapJsonParse.getLocationAMapSwitch(retObj);
        } else {
            // Failures here go straight through RetStatus.exceptionMessage, not through the
            // parser's exceptionMessage used by the other methods.
            RetStatus retStatus = new RetStatus();
            dataMap = retStatus.exceptionMessage(retObj);
        }
        return dataMap;
    }
}
