/*
 * Parses a push-send response held in a RetObj into a map with ret, msg and, on success, a list of
 * PushSendResultEntity results, one per element of the list array, each with its bind id, result,
 * mode and optional msg. Any exception, including the NullPointerException from a null retObj,
 * makes it return null instead of a partial map.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.PushSendResultEntity;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushJsonParse extends RetStatus {
    public static final String ENTITY = "entity";
	private final static String JSON_KEY_RESULT = "result";
    private final static String JSON_KEY_BIND_ID = "bind_id";
    private final static String JSON_KEY_MODE = "mode";
    private final static String LIST = "list";
    
	public Map<String, Object> sendPushJsonParse(RetObj retObj) {
		try {
			// A null payload falls through to the final return null, the same result as a parse
			// failure.
			if (retObj.getObj() != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				String str = retObj.getObj().toString();
				
				JSONObject jobj = new JSONObject(str);	
				int ret = jobj.getInt("ret");
				map.put("msg", jobj.getString("msg"));
				map.put("ret", ret);
				// A nonzero ret returns only ret and msg; the list is read only when ret is 0.
				if(ret != 0) {							  
					return map;
				}	
				// getJSONArray throws when list is missing or not an array, and the catch below
				// then returns null, discarding the ret and msg already put.
				JSONArray jlist = jobj.getJSONArray(LIST);
				// An empty array returns without the LIST key, so callers see no list rather than
				// an empty one.
				if(jlist == null || jlist.length() == 0) {
						return map;
				}
				
				ArrayList<PushSendResultEntity> list = new ArrayList<PushSendResultEntity>();
				for(int i=0;i<jlist.length();i++){
					PushSendResultEntity push = new PushSendResultEntity();
					JSONObject jobjentity  = jlist.getJSONObject(i);
					push.setBindId(jobjentity.getInt(JSON_KEY_BIND_ID));
					push.setResult(jobjentity.getInt(JSON_KEY_RESULT));
					push.setMode(jobjentity.getInt(JSON_KEY_MODE));	
					// The per-item msg is optional, unlike bind_id, result and mode, whose absence
					// throws and fails the whole parse.
					if (!jobjentity.isNull("msg")) {
                        push.setMsg(jobjentity.getString("msg"));
                    }
					list.add(push);
				}	
				map.put(LIST, list);
				return map;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	

}
