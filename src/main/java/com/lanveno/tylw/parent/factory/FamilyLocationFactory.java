/*
 * Wraps the server's location endpoints (get and update settings, get a day's route, get the
 * latest position) for the parent app. Each call starts from the shared request parameters, adds
 * its own fields, calls a path through the base class's download method, and passes state-0
 * replies to FamilyLocationJsonParse. Failed replies become the parser's error map, and any thrown
 * exception becomes a ret=1 map, so callers always receive a map rather than an exception.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.LocationConfigEntity;
import com.lanveno.tylw.parent.json.parse.FamilyLocationJsonParse;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 家庭定位
 */
public class FamilyLocationFactory extends LibAbstractServiceDataSynch {

    /** 一天的起始时间 */
    private static final String START_POINT_ONEDAY = "00:00:00";
    /** 一天的结束时间 */
    private static final String END_POINT_ONEDAY = "23:59:59";

    /**
     * These request keys are public static but not final, so any code can reassign them for all
     * later requests.
     */
    public static String REQ_LOCATION_SWITCH_EX = "switch"; // 开关
    public static String REQ_LOCATION_TYPE_EX = "type";     // 类型
    public static String REQ_LOCATION_BEGIN_TIME = "begin_time";    // 开始时间
    public static String REQ_LOCATION_END_TIME = "end_time";        // 结束时间
    public static String REQ_LOCATION_LIST = "list";                // 列表

    private FamilyLocationJsonParse mFamilyLocationJsonParse;

    public FamilyLocationFactory() {
        mFamilyLocationJsonParse = new FamilyLocationJsonParse();
    }

    /**
     * 获取子女定位配置信息
     *
     * @param context
     * @return
     */
    public Map<String, Object> getChildLocationConfig(Context context) {
        try {
            Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
            // The result is cast to RetObj; if the base class returns something else, the
            // ClassCastException is caught below and turned into an error map.
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                    "/location/set/get", map, 1);
            if (retObj.getState() == 0) {
                return mFamilyLocationJsonParse.locationConfigJsonParse(retObj);
            }
            return mFamilyLocationJsonParse.exceptionMessage(retObj);
        } catch (Exception e) {
            // Catches everything, including a null context or a null settings argument, and
            // reports it as ret=1.
            return exceptionMessage(e);
        }
    }

    /**
     * 更新子女定位		开关	 类型
     *
     * @param context
     * @param locationConfig
     * @return
     */
    public Map<String, Object> updateChildLocationConfig(Context context,
                                                         LocationConfigEntity locationConfig) {
        try {
            Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
            // Only the switch and the type are sent; the interval in the entity is not included in
            // the update.
            map.put(REQ_LOCATION_SWITCH_EX, locationConfig.getLocationSwitch());
            map.put(REQ_LOCATION_TYPE_EX, locationConfig.getLocationType());
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                    "/location/set/update", map, 1);
            if (retObj.getState() == 0) {
                // A successful update returns only the status fields, with no settings payload.
                return mFamilyLocationJsonParse.simpleMessage(retObj);
            }
            return mFamilyLocationJsonParse.exceptionMessage(retObj);
        } catch (Exception e) {
            return exceptionMessage(e);
        }
    }

    /**
     * 获取某天的子女连续位置记录
     * 
     * @param context
     * @param date 日期
     * @param pageIndex 页码
     * @param pageSize 每页记录数量
     * @return 子女位置记录列表
     */
    public Map<String, Object> getChildLocationByDate(Context context, Date date, int pageIndex,
            int pageSize) {
        try {
            // Day bounds are built from the date string; if it yields "D", the request carries "D
            // 00:00:00" and "D 23:59:59".
            String dateString = DateTimeUtil.dateConvertDateString(date);
            // This overload also puts the paging values into the base parameters.
            Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context, pageIndex, pageSize);
            map.put(REQ_LOCATION_BEGIN_TIME, generateBeginTime(dateString));
            map.put(REQ_LOCATION_END_TIME, generateEndTime(dateString));
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                    "/location/query/get", map, 1);
            if (retObj.getState() == 0) {
                return mFamilyLocationJsonParse.childLocationListJsonParse(retObj);
            }
            return mFamilyLocationJsonParse.exceptionMessage(retObj);
        } catch (Exception e) {
            return exceptionMessage(e);
        }
    }

    /**
     * 获取最新子女定位
     * 
     * @param context
     * @return
     */
    public Map<String, Object> getLatestChildLocation(Context context) {
        try {
            Map<String, Object> map = LibCommonUtil.getHttpMapParameter(context);
            RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
                    "/location/query/getlatest", map, 1);
            if (retObj.getState() == 0) {
                return mFamilyLocationJsonParse.lastestChildLocationJsonParse(retObj);
            }
            return mFamilyLocationJsonParse.exceptionMessage(retObj);
        } catch (Exception e) {
            return exceptionMessage(e);
        }
    }

    /**
     * Uses the same "ret"/"msg" keys as the parser maps, with ret 1 marking failure, so callers
     * can handle both kinds of error the same way.
     */
    public Map<String, Object> exceptionMessage(Exception e) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ret", 1);
        map.put("msg", "自定义异常信息:" + e.toString());
        return map;
    }

    /**
     * 产生起始日
     *
     * @param date 日期
     * @return 日期起始时间
     */
    private String generateBeginTime(String date) {
        // String.valueOf turns a null date string into "null" rather than throwing.
        return new StringBuilder(String.valueOf(date)).append(" ").append(START_POINT_ONEDAY).toString();
    }

    /**
     * 产生截止日
     *
     * @param date 日期
     * @return 日期结束时间
     */
    private String generateEndTime(String date) {
        return new StringBuilder(String.valueOf(date)).append(" ").append(END_POINT_ONEDAY).toString();
    }
}
