/*
 * Parses PC software category replies: the full category list, the comma-separated ids of
 * categories that are not allowed, and the result of uploading an audit state. Each method reads
 * retObj.getObj().toString() into a JSONObject, puts the inherited RET and MSG, then adds its own
 * list. A caught exception returns the map as filled so far.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.PCSoftwareCategoryEntity;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PC软件分类解析类
 * @Title: PCSoftwareManagerJsonParse
 * @Package com.lanveno.tylw.parent.json.parse
 *
 */
public class PCSoftwareManagerJsonParse extends RetStatus {

    /**
     * json响应数据中列表的key
     */
    public static final String LIST = "list";

    /**
     * PC软件不允许使用数据限制列表
     */
    public static final String LIMIT_LIST = "limit";

    // 日志Tag
    private static final String TAG = "PCSoftwareMnagerJsonParse";

    /**
     * PC软件分类
     */
    public Map<String, Object> categoryEntitysJsonParse(RetObj retObj) {
        Map<String, Object> mapRet = new HashMap<String, Object>();
        JSONObject jsonRetobj;
        try {
            // Only JSONException is caught in this method, so retObj.getObj() must not be null.
            Log.v(TAG, "PC软件分类信息       " + retObj.getObj().toString());
            jsonRetobj = new JSONObject(retObj.getObj().toString());
            // 返回状态码
            mapRet.put(RET, jsonRetobj.getInt(RET));
            // 返回信息提示
            mapRet.put(MSG, jsonRetobj.getString(MSG));
            // Entries are JSON arrays, not objects; index 0 holds the id and indexes 1 to 3 hold the
            // simplified, traditional and English names.
            JSONArray jsonList = jsonRetobj.getJSONArray(LIST);
            PCSoftwareCategoryEntity recordEntity;
            // The list is put into the map before the loop, so a failure on a later entry still
            // returns the entries built up to that point.
            ArrayList<PCSoftwareCategoryEntity> categoryEntitys = new ArrayList<PCSoftwareCategoryEntity>();
            // 返回软件分类列表
            mapRet.put(LIST, categoryEntitys);
            for (int i = 0; i < jsonList.length(); i++) {
                recordEntity = new PCSoftwareCategoryEntity();
                JSONArray jsonItem = jsonList.getJSONArray(i);
                // An entry [5,"a","b","c"] gives id 5 and the three names in that order; an entry
                // with fewer than four elements throws JSONException.
                recordEntity.setId(jsonItem.getInt(0));
                recordEntity.setCategoryName(jsonItem.getString(1));
                recordEntity.setCategoryNameTW(jsonItem.getString(2));
                recordEntity.setCategoryNameEN(jsonItem.getString(3));
                categoryEntitys.add(recordEntity);
            }
            return mapRet;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapRet;
    }

    /**
     * 不被允许PC软件分类id列表
     */
    public Map<String, Object> categoryAuditStateJsonParse(RetObj retObj) {
        Map<String, Object> mapRet = new HashMap<String, Object>();
        JSONObject jsonRetobj;
        try {
            Log.v(TAG, "PC软件分类信息       " + retObj.getObj().toString());
            jsonRetobj = new JSONObject(retObj.getObj().toString());
            // 返回状态码
            mapRet.put(RET, jsonRetobj.getInt(RET));
            // 返回信息提示
            mapRet.put(MSG, jsonRetobj.getString(MSG));
            // limit is read as a string, so if the key is absent the method throws and returns
            // only RET and MSG.
            String strCategoryIds = jsonRetobj.getString(LIMIT_LIST);
            ArrayList<Integer> categoryIds = new ArrayList<Integer>();
            mapRet.put(LIMIT_LIST, categoryIds);
            // An empty string leaves the empty list already stored under LIMIT_LIST.
            if (!StringUtil.isEmpty(strCategoryIds)) {
                // 以，进行分隔成String[]
                String[] categoryIdString = strCategoryIds.split(",");
                for (String categoryId : categoryIdString) {
                    // "3,7,12" gives [3, 7, 12]. A piece that is not a plain integer, such as "
                    // 7", throws NumberFormatException; the Exception catch absorbs it and keeps
                    // the ids added before it.
                    categoryIds.add(Integer.valueOf(categoryId));
                }
                return mapRet;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapRet;
    }

    /**
     * 上传PC软件分类审核状态
     */
    public Map<String, Object> uploadCategoryAuditStateJsonParse(RetObj retObj) {
        Map<String, Object> mapRet = new HashMap<String, Object>();
        JSONObject jsonRetobj;
        try {
            Log.v(TAG, "PC上传软件分类审核状态     " + retObj.getObj().toString());
            jsonRetobj = new JSONObject(retObj.getObj().toString());
            // 返回状态码
            mapRet.put(RET, jsonRetobj.getInt(RET));
            // 返回信息提示
            mapRet.put(MSG, jsonRetobj.getString(MSG));
            // This reply carries only a status and a message; no list is read.
            return mapRet;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapRet;
    }
}
