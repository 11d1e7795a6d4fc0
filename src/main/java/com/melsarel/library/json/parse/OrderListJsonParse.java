/*
 * Converts a package-ordering reply into a map with ret, msg and a list of OrderListEntity. Each
 * package holds its own list of OrderPriceEntity, built from a nested "list" array. Unlike the
 * other parsers, this one returns null for a null result, empty text or a JSONException, so a
 * caller must check for null before reading ret. Optional fields are copied only when present and
 * not JSON null; otherwise the entity keeps its own defaults.
 */
package com.melsarel.library.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.OrderListEntity;
import com.melsarel.library.entity.OrderPriceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订购套餐列表Json
 * 
 * 
 */
public class OrderListJsonParse extends RetStatus {

	/**
	 * The same "list" key names both the top-level package array and each package's nested price
	 * array.
	 */
	public final static String LIST = "list";
	
	private final String  PACKAGE_ID = "package_id";
	private final String  PACKAGE_NAME = "package_name";
	private final String  REMARK = "remark";
	private final String  ENABLED = "enabled";
	private final String  PACKAGE_TYPE = "package_type";
	private final String  VALID_TIME = "valid_time";
	private final String  TIME_UNIT = "time_unit";
	private final String  AMOUNT = "amount";
	private final String  AMOUNT_UNIT = "amount_unit";
	private final String  FEE_TYPE = "fee_type";
	private final String  EXPAND_PID = "expand_pid";
	
	
	public Map<String, Object> getOrderList(RetObj result){
		Map<String, Object> resultMap = null;
		if(null == result){
			return null;
		}
		
		// The cast expects the body to be a String. Any other type throws ClassCastException,
		// which the JSONException handler below does not catch.
		String json = (String)result.getObj();
		if(StringUtil.isEmpty(json)){
			return null;
		}
		
		try {
			resultMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject(json);
			resultMap.put("ret", jsonObject.getInt("ret"));
			resultMap.put("msg", jsonObject.getString("msg"));
			if(!jsonObject.isNull(LIST)){
				JSONArray jsons = jsonObject.getJSONArray(LIST);
				// An empty array returns ret and msg with no LIST entry, the same result as when
				// the key is absent or null.
				if(jsons == null || jsons.length() == 0){
					return resultMap;
				}
				
				ArrayList<OrderListEntity> list = new ArrayList<OrderListEntity>();
				for (int i = 0; i < jsons.length(); i++) {
						JSONObject json_item = jsons.getJSONObject(i);
						OrderListEntity orderListEntity = new OrderListEntity();
						if(!json_item.isNull(PACKAGE_ID)){
							orderListEntity.setPackageId(json_item.getInt(PACKAGE_ID));
						}
						if(!json_item.isNull(PACKAGE_NAME)){
							orderListEntity.setPackageName(json_item.getString(PACKAGE_NAME));
						}
						if(!json_item.isNull(REMARK)){
							orderListEntity.setRemark(json_item.getString(REMARK));
						}
						if(!json_item.isNull(ENABLED)){
							orderListEntity.setEnabled(json_item.getInt(ENABLED));
						}
						if(!json_item.isNull(PACKAGE_TYPE)){
							orderListEntity.setPackageType(json_item.getInt(PACKAGE_TYPE));
						}
						
						// When a package has no nested list, setOrderPriceList is never called for
						// it; an empty nested array gives an empty list.
						if(!json_item.isNull(LIST)){
							JSONArray jsons_item = json_item.getJSONArray(LIST);
							ArrayList<OrderPriceEntity> list_item = new ArrayList<OrderPriceEntity>();
							for (int j = 0; j < jsons_item.length(); j++) {
								JSONObject json_item_item = jsons_item.getJSONObject(j);
								OrderPriceEntity orderPriceEntity = new OrderPriceEntity();
								if(!json_item_item.isNull(EXPAND_PID)){
									orderPriceEntity.setExpandPid(json_item_item.getInt(EXPAND_PID));
								}
								if(!json_item_item.isNull(VALID_TIME)){
									orderPriceEntity.setValidTime(json_item_item.getInt(VALID_TIME));
								}
								if(!json_item_item.isNull(TIME_UNIT)){
									orderPriceEntity.setTimeUnit(json_item_item.getInt(TIME_UNIT));
								}
								if(!json_item_item.isNull(AMOUNT)){
									orderPriceEntity.setAmount(json_item_item.getInt(AMOUNT));
								}
								if(!json_item_item.isNull(AMOUNT_UNIT)){
									orderPriceEntity.setAmountUnit(json_item_item.getInt(AMOUNT_UNIT));
								}
								
								list_item.add(orderPriceEntity);
							}
							orderListEntity.setOrderPriceList(list_item);
						}
						
						list.add(orderListEntity);
				}
				resultMap.put(LIST,list);
			}
		}catch(JSONException e){
			e.printStackTrace();
			// Any JSON error discards the whole map, so a half-built package list is never
			// returned. A missing ret or msg also ends up here.
			resultMap = null;
		}
		
		return resultMap;
	}
}
