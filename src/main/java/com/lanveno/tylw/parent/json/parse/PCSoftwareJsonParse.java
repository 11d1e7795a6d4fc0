/*
 * Parses replies about PC software records and black/white lists. The record-list,
 * black/white-list and add-record replies are delegated to the inherited abstractJsonParse, which
 * is given a target type and a map key. The update reply is parsed by hand into RET and MSG, with
 * a special case for one status code.
 */
package com.lanveno.tylw.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackListEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordListEntity;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PCSoftwareJsonParse extends ReflectTypeJsonParse {

    private static final String TAG      = PCSoftwareJsonParse.class.getSimpleName();
    private static final String LIST = "list";
    /**
     * Map keys passed to abstractJsonParse for the record-list and black/white-list replies.
     */
    public static final String MAP_KEY_RECORD_LIST = "record_list";
    public static final String MAP_KEY_BLACK_LIST = "black_list";

    public Map<String, Object> getRecordJsonParse(RetObj retObj){
        Type rspType = new TypeToken<PCSoftwareRecordListEntity>(){}.getType();
        String rspTypeMapKey = MAP_KEY_RECORD_LIST;
        return abstractJsonParse(retObj, rspType, rspTypeMapKey);
    }

    public Map<String, Object> blackWhiteListJsonParse(RetObj retObj){
        Type rspType = new TypeToken<PCSoftwareBlackListEntity>(){}.getType();
        String rspTypeMapKey = MAP_KEY_BLACK_LIST;
        return abstractJsonParse(retObj, rspType, rspTypeMapKey);
    }

    public Map<String, Object> blackWhiteUpdateJsonParse(RetObj retObj){
        Map<String, Object> map = new HashMap<String, Object>();

        // A null body returns an empty map; any exception during parsing is caught, keeping the
        // entries already put.
        if (retObj.getObj()!=null){
            try {
                Log.d(TAG, retObj.getObj().toString());
                JSONObject json = new JSONObject(retObj.getObj().toString());
                int ret = json.getInt(RET);
                String msg = json.getString(MSG);
                map.put(RET, ret);
                map.put(MSG, msg);
                // On ret -41 the first list entry's own ret replaces RET while MSG stays, so
                // {"ret":-41,"list":[{"ret":3}]} gives RET 3. An empty list keeps -41.
                if(ret == -41){
                    JSONArray list = json.getJSONArray(LIST);
                    if(list.length()>0){
                        map.put(RET,list.getJSONObject(0).getInt("ret"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    public Map<String, Object> addRecordJsonParse(RetObj retObj){
        // Passes null for both the type and the map key, unlike the two list parsers above.
        return abstractJsonParse(retObj, null, null);
    }
}
