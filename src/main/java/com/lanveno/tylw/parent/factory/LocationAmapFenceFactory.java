/*
 * Reads and updates the electronic fence (rail) settings for a device. getLocationFance fetches
 * the current fence and parses it with LocationAmapFenceJsonParse. updateLocationFance and
 * updateLocationFenceSwitch both post to /device/setting/rail/update: the first with the full
 * fence fields, the second with only rail_switch. RetStatus turns update replies into maps,
 * success as a simple message and failure as an exception message. Two private helpers build
 * hand-made success replies, one of them carrying sample fence settings.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.LocationAmapFenceEntity;
import com.lanveno.tylw.parent.json.parse.LocationAmapFenceJsonParse;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

public class LocationAmapFenceFactory extends LibAbstractServiceDataSynch {

	/**
	 * 获取电子地栅
	 * @param context
	 * @return Map
	 */	
	public Map<String, Object> getLocationFance( Context context ) {
		// Any exception is printed and the method returns null instead of an error map.
		Map<String, Object> dataMap = null;
		try {
			Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/setting/rail/get", params, 1);
			if (retObj.getState() == 0) {
				dataMap = new LocationAmapFenceJsonParse().locationFence( retObj );
			} else {
				dataMap = new LocationAmapFenceJsonParse().exceptionMessage( retObj );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataMap;
	}
	
	/**
	 * 修改地栅信息
	 * @param context
	 * @param locationAmapFenceEntity
	 * @return Map
	 */
	public Map<String, Object> updateLocationFance( Context context, LocationAmapFenceEntity locationAmapFenceEntity ) {
		// A null entity makes the first getter throw NullPointerException; that is caught here, so
		// the method returns null.
		Map<String, Object> dataMap = null;
		try {
			Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
			params.put( "latitude", locationAmapFenceEntity.getLatitude() );
			params.put( "longitude", locationAmapFenceEntity.getLongitude() );
			params.put( "address", locationAmapFenceEntity.getAddress() );
			params.put( "radius", locationAmapFenceEntity.getRadius() );
			params.put( "start_time", locationAmapFenceEntity.getStartTime() );
			params.put( "end_time", locationAmapFenceEntity.getEndTime() );
			// The entity's timeType is sent under the key type.
			params.put( "type", locationAmapFenceEntity.getTimeType() );
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/setting/rail/update", params, 1);
			if (retObj.getState() == 0) {
				dataMap = new RetStatus().simpleMessage( retObj );
			} else {
				dataMap = new RetStatus().exceptionMessage( retObj );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataMap;
	}
	
	 /**
     * 修改地栅开关
     * @param context 
     * @param state 
     * @return Map
     */
    public Map<String, Object> updateLocationFenceSwitch( Context context, int state ) {
    	// Unlike the two methods above, this one has no try/catch, so exceptions reach the caller.
    	Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
		params.put( "rail_switch", state );
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/device/setting/rail/update", params, 1);
		Map<String, Object> map = null;
		if (retObj.getState() == 0) {
			map = new RetStatus().simpleMessage( retObj );
		} else {
			map = new RetStatus().exceptionMessage( retObj );
		}
		return map;
    }
    
    
    /**
     * Builds a canned state-0 reply whose JSON body holds ret, msg and a full fence configuration.
     * Besides rail_switch, it uses the same field names the update method sends: radius,
     * coordinates, start and end time, type and address.
     */
    private RetObj getLocationFenceConfigTest() {
    	RetObj obj = new RetObj();obj.setState(0);
    	Map<String,Object> map = new HashMap<String,Object>();
    	map.put("ret", 0);
    	map.put("msg", "成功");
    	map.put("rail_switch",  0);
    	map.put("radius", 6000);
    	map.put("latitude", 39.904030);
    	map.put("longitude",118.407525);
    	map.put("start_time", "10:20");
    	map.put("end_time", "11:40");
    	map.put("type", 3);
    	map.put("address", "乡下地方");
    	obj.setObj(JsonUtils.parseObj2Json(map));
    	return obj;
    }
    
    /**
     * Builds a canned state-0 reply whose JSON body carries only ret 0 and a success message.
     */
    private RetObj getSuccess(){
    	RetObj obj = new RetObj();
    	obj.setState(0);
    	Map<String,Object> map = new HashMap<String,Object>();
    	map.put("ret", 0);
    	map.put("msg", "成功");
    	obj.setObj(JsonUtils.parseObj2Json(map));
    	return obj;
    }
}
