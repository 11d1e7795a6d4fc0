/*
 * Parses software management replies: app search results, per-app audit flags with a checked
 * state, the audit state of every app, and download verification. Each method builds a JSONObject
 * from retObj.getObj().toString() and puts the inherited RET and MSG. It reads its list only when
 * ret is 0. Every method catches Exception, so a failed parse returns the map as filled so far.
 * allAppAuditStateJsonParse is the only one that returns null, which it does for a missing or
 * empty body.
 */
package com.lanveno.tylw.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软件管理 解析
 * 
 * @Title: SoftwareManagerJsonParse
 * @Package com.lanveno.tylw.parent.json.parse
 *
 */
public class SoftwareManagerJsonParse extends RetStatus {

    /**
     * json响应数据中列表的key
     */
    public static final String LIST = "list";
    /**
     * 软件的id标识
     */
    public static final String SERVICE_ID = "id";

    /**
     * 记录总条数
     */
    public static final String COUNT = "record_count";

    /**
     * 标题
     */
    private static final String TITLE = "title";

    /**
     * 程序的包名
     */
    private static final String ICON_PACKAGE = "proc_name";

    /**
     * 图标的地址
     */
    private static final String ICON_URL = "icon_url";

    /**
     * 审核标识
     */
    public static final String AUDIT_FLAG = "audit_flag";


    private static final String TAG = "SoftwareManagerJsonParse";

    /**
     * 搜索软件
     */
    public Map<String, Object> parseSoftwareApp(RetObj retObj) {
        Map<String, Object> mapRet = new HashMap<String, Object>();
        JSONObject jsOnRetObj;
        try {
            // A null body throws inside the try and is caught, returning an empty map.
            Log.v(TAG,retObj.getObj().toString());
            jsOnRetObj = new JSONObject(retObj.getObj().toString());
            int ret = jsOnRetObj.getInt(RET);
            mapRet.put(RET, ret);
            mapRet.put(MSG, jsOnRetObj.getString(MSG));
            if (ret == 0) {
                // The list value is taken as text and converted by Gson through JsonUtils into
                // ApplicationInfo objects. Its element fields therefore follow ApplicationInfo's
                // Gson mapping rather than the key constants declared here.
                String tem = jsOnRetObj.getString(LIST);
                Type listType = new TypeToken<ArrayList<ApplicationInfo>>() { }.getType();
                ArrayList<ApplicationInfo> applicationsBeans = (ArrayList<ApplicationInfo>) JsonUtils.parseJson2Object(tem,listType);
                mapRet.put(LIST, applicationsBeans);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapRet;
    }

    /**
     * 软件审核状态解析
     */
    public Map<String, Object> softwareAppAuditFlagJsonParse(RetObj retObj) {
        Map<String, Object> mapRet = new HashMap<String, Object>();
        JSONObject jsOnRetObj;
        try {
            jsOnRetObj = new JSONObject(retObj.getObj().toString());
            Log.i(TAG,retObj.getObj().toString());
            int ret = jsOnRetObj.getInt(RET);
            mapRet.put(RET, ret);
            mapRet.put(MSG, jsOnRetObj.getString(MSG));
            if (ret == 0) {
                ArrayList<ApplicationEntity> appEntitysList = new ArrayList<ApplicationEntity>();
                ApplicationEntity appEntity;
                // The list goes into the map before the loop, so a failure on a later item returns
                // the items already added.
                mapRet.put(LIST, appEntitysList);
                // record_count is stored as received, with no scaling.
                mapRet.put(COUNT, jsOnRetObj.getInt(COUNT));
                JSONArray itemList = jsOnRetObj.getJSONArray(LIST);
                JSONObject item;
                for (int i = 0; i < itemList.length(); i++) {
                    // Each ApplicationEntity wraps a new ApplicationInfo, which is then filled
                    // through getApplicationInfo.
                    appEntity = new ApplicationEntity(new ApplicationInfo());
                    item = itemList.getJSONObject(i);
                    ApplicationInfo applicationInfo = appEntity.getApplicationInfo();
                    applicationInfo.serviceId = item.getString(SERVICE_ID);
                    applicationInfo.title = item.getString(TITLE);
                    applicationInfo.reviewStatus = item.getInt(AUDIT_FLAG);
                    applicationInfo.imageUrl = item.getString(ICON_URL);
                    applicationInfo.iconPackage = item.getString(ICON_PACKAGE);
                    // Only audit_flag 1 marks the entry as checked; 0, 2 or any other value leaves
                    // it unchecked.
                    appEntity.setChecked(applicationInfo.reviewStatus == 1);
                    appEntitysList.add(appEntity);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapRet;
    }

    /**
     * 所有软件审核状态
     */
    public Map<String, Object> allAppAuditStateJsonParse(RetObj retObj) {
        JSONObject jsonObject;
        // mapRet stays null when the body is null or StringUtil.isEmpty reports it empty, so
        // callers must handle a null result.
        Map<String, Object> mapRet = null;
        if (retObj.getObj() != null) {
            String jsonStr = retObj.getObj().toString();
            if (!StringUtil.isEmpty(jsonStr)) {
                mapRet = new HashMap<String, Object>();

                try {
                    jsonObject = new JSONObject(jsonStr);

                    int ret = jsonObject.getInt(RET);
                    mapRet.put(RET, ret);
                    mapRet.put(MSG, jsonObject.getString(MSG));

                    if (ret == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray(LIST);
                        // An empty array adds no LIST entry, leaving RET and MSG only.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<ApplicationInfo> appEntitysList = new ArrayList<ApplicationInfo>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);

                                ApplicationInfo applicationInfo = new ApplicationInfo();
                                // Only id and audit_flag are filled; the other ApplicationInfo
                                // fields stay at their defaults.
                                applicationInfo.serviceId = item.getString(SERVICE_ID);
                                applicationInfo.reviewStatus = item.getInt(AUDIT_FLAG);

                                appEntitysList.add(applicationInfo);
                            }

                            mapRet.put(LIST, appEntitysList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mapRet;
    }

    /*
     * 下载软件验证
     */
    public Map<String, Object> appVerifyJsonParse(RetObj retObj) {

        Map<String, Object> mapRet = new HashMap<String, Object>();
        JSONObject jsOnRetObj;
        try {
            jsOnRetObj = new JSONObject(retObj.getObj().toString());
            int ret = jsOnRetObj.getInt(RET);
            mapRet.put(RET, ret);
            mapRet.put(MSG, jsOnRetObj.getString(MSG));
            if (ret == 0) {
                // list takes precedence, and its plain integers are copied, so [4,9] gives [4, 9].
                // audit_flag is stored under AUDIT_FLAG only when there is no list. With neither
                // key present, only RET and MSG remain.
                if (jsOnRetObj.has(LIST)) {
                    JSONArray itemList = jsOnRetObj.getJSONArray(LIST);
                    ArrayList<Integer> array = new ArrayList<Integer>();
                    for (int i = 0; i < itemList.length(); i++) {
                        int value = itemList.getInt(i);
                        array.add(value);
                    }
                    mapRet.put(LIST, array);
                } else if (jsOnRetObj.has(AUDIT_FLAG)) {
                    mapRet.put(AUDIT_FLAG, jsOnRetObj.getInt(AUDIT_FLAG));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapRet;
    }

}
