/*
 * Turns the server's JSON replies about invited children into maps keyed by the inherited RET and
 * MSG constants, plus LIST and COUNT where present. Each method parses retObj.getObj().toString()
 * with org.json and fills a fresh HashMap. Only JSONException is caught, so a failed parse returns
 * whatever entries were put before the failure. A null getObj() is not handled by any of the three
 * methods.
 */
package com.lanveno.tylw.parent.json.parse;

import com.google.gson.reflect.TypeToken;
import com.melsarel.library.entity.InviteFriendEntity;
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

/**
 * @Title: InviteFriendJsonParse
 * @Package com.lanveno.tylw.parent.json.parse
 * @Description: 邀请孩子信息
 */
public class InviteFriendJsonParse extends RetStatus {
    public static final String COUNT = "record_count";
    /**
     * Scale applied to record_count in the invited-list reply: a record_count of 3 is stored under
     * COUNT as 150.
     */
    private static int MULTIPLE = 50;
    public static final String LIST = "list";
    /**
     * JSON key read from each element of the add reply's list.
     */
    private static final String ID = "id";

    /**
     * 删除已邀请的孩子
     */
    public Map<String, Object> inviteFriendClearDatasJsonParse(RetObj retObj) {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json;
        try {
            json = new JSONObject(retObj.getObj().toString());

            map.put(RET, json.getInt(RET));
            map.put(MSG, json.getString(MSG));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 增加邀请孩子
     */
    public Map<String, Object> inviteFriendAddDatasJsonParse(RetObj retObj) {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json;
        try {
            json = new JSONObject(retObj.getObj().toString());

            map.put(RET, json.getInt(RET));
            map.put(MSG, json.getString(MSG));

            // 返回值为ID列表
            JSONArray idListJson = json.getJSONArray(LIST);
            // Each list element is an object and only its id is kept: [{"id":12},{"id":15}] gives
            // [12, 15]. A missing list or id throws before LIST is put, leaving RET and MSG only.
            ArrayList<Integer> idList = new ArrayList<Integer>();
            for (int i = 0; i < idListJson.length(); i++) {
                JSONObject entityJson = idListJson.getJSONObject(i);
                idList.add(entityJson.getInt(ID));
            }
            map.put(LIST, idList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 已邀请列表
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> inviteFriendDatasJsonParse(RetObj retObj) {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject json;
        try {
            System.out.println(retObj.getObj().toString());
            json = new JSONObject(retObj.getObj().toString());

            map.put(RET, json.getInt(RET));
            map.put(MSG, json.getString(MSG));

            // Count and list are read only when ret is 0; any other code yields just RET and MSG.
            if (json.getInt(RET) == 0) {

                map.put(COUNT, json.getInt(COUNT) * MULTIPLE);
                JSONArray inviteFriendsJson = json.getJSONArray(LIST);

                // The anonymous TypeToken subclass keeps the generic ArrayList<InviteFriendEntity>
                // type at runtime, so JsonUtils can build typed elements from the list text.
                Type listType = new TypeToken<ArrayList<InviteFriendEntity>>() {
                }.getType();

                map.put(LIST, JsonUtils.parseJson2Object(inviteFriendsJson
                                .toString(), listType));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

}
