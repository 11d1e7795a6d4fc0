/*
 * Extracts an optional phone number from a reply, together with the required status and message.
 * Null is returned for a null RetObj, a null or empty payload, or any JSON error, so a non-null
 * map always carries both RET and MSG.
 */
package com.lanveno.tylw.parent.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberFoundJsonParse extends RetStatus
{
    public static  String PHONE = "phone";
    
    
    public Map<String, Object> phoneNumberFound(RetObj retObj)
    {
        Map<String, Object> fesMap = null;
        if (null == retObj)
        {
            return null;
        }

        if (null == retObj.getObj())
        {
            return null;
        }

        String val = retObj.getObj().toString();
        if (StringUtil.isEmpty(val))
        {
            return null;
        }

        try
        {
            fesMap = new HashMap<String, Object>();
            JSONObject jo = new JSONObject(val);
            fesMap.put(RET, jo.getInt(RET));
            fesMap.put(MSG, jo.getString(MSG));

            // A reply without phone, or with a null phone, leaves that key out of the map.
            if (!jo.isNull(PHONE))
            {
                fesMap.put(PHONE, jo.getString(PHONE));
            }
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return fesMap;
    }
    
}
