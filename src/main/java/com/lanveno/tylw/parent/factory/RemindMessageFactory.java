/*
 * Reads and updates a user's reminder message settings through the inherited service download. One
 * RemindMessageJsonParse instance per factory builds both the success and the error maps. A RetObj
 * state of 0 selects the parse path, and any other state selects the exception message.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.RemindMessageJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:提醒消息设置
 */
public class RemindMessageFactory extends LibAbstractServiceDataSynch {

    private final String USER_NAME = "user_name";

    private RemindMessageJsonParse mRemindMessageJsonParse = new RemindMessageJsonParse();

    public Map<String, Object> getRemindMessage(Context mContext, String userName) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(USER_NAME, userName);
        RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/user/set/get", map, 1);
        if (mRetObj.getState() == 0) {
            return mRemindMessageJsonParse.getRemindMessage(mRetObj);
        } else {
            return mRemindMessageJsonParse.exceptionMessage(mRetObj);
        }
    }


    /**
     * The user_name entry is written into the caller's map, replacing any value already under that
     * key, and that same map is posted as the update body.
     */
    public Map<String, Object> updateRemindMessage(Context mContext, String userName, Map<String, Object> map) {

        map.put(USER_NAME, userName);
        RetObj mRetObj = (RetObj) super.downloadServiceDataByFunction(mContext, "/user/set/update", map, 1);
        if (mRetObj.getState() == 0) {
            return mRemindMessageJsonParse.simpleMessage(mRetObj);
        } else {
            return mRemindMessageJsonParse.exceptionMessage(mRetObj);
        }
    }

}
