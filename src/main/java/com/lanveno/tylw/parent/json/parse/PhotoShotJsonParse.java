/*
 * Parses remote photo replies. Getting shots and settings delegates to the inherited
 * abstractJsonParse with a Gson type token and a result key, while the update and add calls pass
 * neither. downloadShotsJsonParse parses a raw string by hand. On status 0 it turns the "list"
 * array into photo entries and wraps them, with the record count, in a PCPhotoListEntity stored
 * under the same shot_list key the getter uses.
 */
package com.lanveno.tylw.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.entity.PCPhotoListEntity;
import com.lanveno.tylw.parent.entity.PCPhotoSettingEntity;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShotJsonParse extends ReflectTypeJsonParse
{
    public static final String MAP_KEY_SHOT_LIST         = "shot_list";
    public static final String DATA_SOURCE               = "data_source";

    /**
     * Values for the data_source flag; none of this class's own methods reads them.
     */
    public static final int    FROM_NET                  = 0;              // 数据来源于网络
    public static final int    FROM_CACHE                = 1;             // 数据来源于缓存

    /**
     * 远程拍照设置
     */
    public static final String MAP_KEY_SHOT_SETTIGNS     = "shot_settings";

    /**
     * 解析获取远程拍照
     * 
     * @param retObj
     * @return
     */
    public Map<String, Object> getShotsJsonParse(RetObj retObj)
    {
        // The Gson type token selects PCPhotoListEntity, and the result is stored under shot_list.
        Type type = new TypeToken<PCPhotoListEntity>()
        {}.getType();
        return abstractJsonParse(retObj, type, MAP_KEY_SHOT_LIST);
    }

    public static final String MAP_KEY_LIST              = "list";
    
    public static final String RECORD_COUNT              = "record_count";
    
    /**
     * 解析远程拍照设置
     * 
     * @param retObj
     * @return
     */
    public Map<String, Object> getShotsSettingsJsonParse(RetObj retObj)
    {
        Type type = new TypeToken<PCPhotoSettingEntity>()
        {}.getType();
        return abstractJsonParse(retObj, type, MAP_KEY_SHOT_SETTIGNS);
    }

    /**
     * 更新远程拍照设置
     * 
     * @param retObj
     * @return
     */
    public Map<String, Object> updateShotsSettingsJsonParse(RetObj retObj)
    {
        // With a null type and a null key, what the map holds is decided entirely by
        // abstractJsonParse.
        return abstractJsonParse(retObj, null, null);
    }

    /**
     * 添加远程拍照
     * 
     * @param retObj
     * @return
     */
    public Map<String, Object> addPhotoShotsJsonParse(RetObj retObj)
    {
        return abstractJsonParse(retObj, null, null);
    }

    /**
     * Takes the body text directly rather than a RetObj, so the caller must supply the string
     * itself.
     */
    public Map<String, Object> downloadShotsJsonParse(String str)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        try
        {
            JSONObject jsonObjRet = new JSONObject(str);
            map.put(RET, jsonObjRet.getInt(RET));
            map.put(MSG, jsonObjRet.getString(MSG));
            
            if(jsonObjRet.getInt(RET) == 0)
            {
                // The raw record_count value is stored as found, of whatever JSON type, while the
                // entity below gets it as an int.
                map.put(RECORD_COUNT, jsonObjRet.get(RECORD_COUNT));
                
                JSONArray jsonArray = jsonObjRet.getJSONArray(MAP_KEY_LIST);
                // This is the element type for Gson. The array is written back to text with
                // toString and parsed again by JsonUtils.
                Type type = new TypeToken<ArrayList<PCPhotoListEntity.PCPhotoEntity>>()
                {}.getType();
                
                @SuppressWarnings("static-access")
                ArrayList<PCPhotoListEntity.PCPhotoEntity> list = (ArrayList<PCPhotoListEntity.PCPhotoEntity>) JsonUtils.parseJson2Object(jsonArray.toString(), type);

                PCPhotoListEntity entity = new PCPhotoListEntity();
                entity.setList(list);
                entity.setTotalNumber(jsonObjRet.getInt(RECORD_COUNT));
                
                map.put(MAP_KEY_SHOT_LIST, entity);
            }
        }
        catch (JSONException e)
        {
            // Errors are only printed, so the map may hold only status and message, or nothing at
            // all.
            e.printStackTrace();
        }
        
        return map;
    }
}
