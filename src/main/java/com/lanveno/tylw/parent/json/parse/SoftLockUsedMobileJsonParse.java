/*
 * Parses a RetObj payload into a map holding ret, msg and, when ret is 0, record_count and the
 * list array converted into SoftLockUsedMobileEntity objects by JsonUtils with a Gson TypeToken.
 * Unlike field-by-field parsing, the list items are mapped by that library call rather than by
 * explicit keys.
 */
package com.lanveno.tylw.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.entity.SoftLockUsedMobileEntity;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftLockUsedMobileJsonParse extends RetStatus {

    private static final String TAG = SoftLockUsedMobileJsonParse.class.getName();
	public static final String RECORD_COUNT = "record_count";
	public static final String LIST = "list";

    public Map<String, Object> getSoftLockUsedMobile(RetObj retobj) {

        Map<String,Object> map = new HashMap<String,Object>();

        try {


            // The raw payload is logged before parsing; a null retobj or payload throws
            // NullPointerException here, which the JSONException handler does not catch.
            Log.i(TAG,retobj.getObj().toString());
            JSONObject jsonObj = new JSONObject(retobj.getObj().toString());
            map.put("ret",jsonObj.getInt("ret"));
            map.put("msg",jsonObj.getString("msg"));

            if(jsonObj.getInt("ret")== 0){
                // On ret 0, record_count and list are required: if either is missing, getInt or
                // getJSONArray throws and the map keeps ret and msg plus whatever was put before
                // the failure.
                map.put(RECORD_COUNT,jsonObj.getInt(RECORD_COUNT));
                JSONArray softProtectListArray=jsonObj.getJSONArray(LIST);
                // The anonymous TypeToken subclass captures the generic type
                // ArrayList<SoftLockUsedMobileEntity>, which a plain class literal cannot express.
                Type type = new TypeToken<ArrayList<SoftLockUsedMobileEntity>>(){}.getType();
                // The array is turned back into text so JsonUtils can parse it against that type.
                ArrayList<SoftLockUsedMobileEntity> SoftLockedTimeListArray=(ArrayList<SoftLockUsedMobileEntity>)JsonUtils.parseJson2Object(softProtectListArray.toString(),type);
                map.put(LIST,SoftLockedTimeListArray);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
