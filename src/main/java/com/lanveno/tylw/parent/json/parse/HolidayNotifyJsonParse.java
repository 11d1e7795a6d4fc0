/*
 * Parses a holiday notice reply into a map with the status, message and, when the status is 0, the
 * notice id, plus title and content for any id other than -1. A missing payload or empty text
 * gives null, while a parse error gives the map as filled so far, which may be empty.
 */
package com.lanveno.tylw.parent.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HolidayNotifyJsonParse extends RetStatus 
{

	//返回消息id
	public static final String ID="id";
	//返回title
	public static final String TITLE="title";
	//返回内容
	public static final String CONTENT="content";
	public static final String LASTID="last_id";
	
	
	public Map<String, Object> getHolidayNotifyJsonParse(RetObj retObj)
	{
		// The map is created before the null checks but is thrown away on those early returns.
		Map<String, Object> map = new HashMap<String, Object>();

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
			JSONObject jsonObject = new JSONObject(val);
			
			int ret = jsonObject.getInt(RET);
			//描述错误信息
			String msg = jsonObject.getString(MSG);
			map.put(RET, ret);
			map.put(MSG, msg);
			
			if (ret==0){
				int id=jsonObject.getInt(ID);
				map.put(ID, id);
				// id 为 -1 时没有消息内容
				if(id!=-1){
					String title = jsonObject.getString(TITLE);
					String content=jsonObject.getString(CONTENT);
					map.put(TITLE, title);
					map.put(CONTENT, content);
				}
			}
			
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return map;
	}
	
	
}
