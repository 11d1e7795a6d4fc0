/*
 * Turns the text held in a RetObj into a map with the response's ret code, msg and, when present,
 * a list of ProductsVipEntity items built from each element's title, desc and icon. Callers read
 * the results by the keys "ret", "msg" and LIST.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.ProductsVipEntity;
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
 * 解析VIP功能列表
 */
public class ProductsVipJsonParse extends RetStatus {
	
	public static final String LIST = "list";
	
    private final String TITLE = "title";
    private final String DESC = "desc";
    private final String ICON = "icon";
	/**
	 * 解析
	 */
	public Map<String, Object> getProductsVipJsonParse(RetObj retObj){
		// Stays null when retObj, its payload or the payload's text is empty, so callers must
		// check for null before reading any key.
		Map<String, Object> map = null;
		if(retObj != null 
				&& retObj.getObj() != null 
				&& !StringUtil.isEmpty(retObj.getObj().toString())){
			// The map is created before parsing, so when a JSON error occurs partway the caller
			// still gets the keys put before the failure, e.g. ret and msg without LIST.
			map = new HashMap<String, Object>();
			try {
				JSONObject obj = new JSONObject(retObj.getObj().toString());
				map.put("ret", obj.getInt("ret"));
				map.put("msg", obj.getString("msg"));
				// isNull is true both when the key is absent and when it holds JSON null; either
				// way LIST is left out of the map.
				if(!obj.isNull(LIST)){
					ArrayList<ProductsVipEntity> list = new ArrayList<ProductsVipEntity>();
					JSONArray arrays = obj.getJSONArray(LIST);
					for(int i = 0; i < arrays.length() ; i++){
						JSONObject object = arrays.getJSONObject(i);
						ProductsVipEntity entity = new ProductsVipEntity();
						// getString throws if title, desc or icon is missing in any element, which
						// aborts the whole loop, so LIST is not put at all.
						entity.setTitle(object.getString(TITLE));
						entity.setDesc(object.getString(DESC));
						entity.setIcon(object.getString(ICON));
						list.add(entity);
					}
					map.put(LIST, list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
}
