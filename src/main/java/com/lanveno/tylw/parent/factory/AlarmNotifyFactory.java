/*
 * Handles warning records on the server: fetching new warnings after a last id, deleting chosen
 * ones, clearing all for bound ids, and loading URL or software details for one warning. Every
 * method posts a parameter map to a /message/warning path through the inherited
 * downloadServiceDataByFunction. State 0 gives a parsed map and any other state an exception map.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.json.parse.AlarmNotifyJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 警报记录功能业务层操作，有关警报业务层操作功能在此实现
 *
 */
public class AlarmNotifyFactory extends LibAbstractServiceDataSynch {

	private static final String TAG = AlarmNotifyFactory.class
			.getSimpleName();

	// json数据解析类
	private AlarmNotifyJsonParse mAlarmNotifyJsonParse;
	// json常量名
	private final String BIND_IDS = "bind_ids";
	/**
	 * Key for the warning ids to delete, distinct from bind_ids, which clearAll uses.
	 */
	private final String IDS = "ids";
	private final String URL = "url";
	private final String DATE_TIME = "date_time";
	private final String PROC_NAME = "proc_name";
	private final String WARN_ID = "warn_id";
	
	public AlarmNotifyFactory() {
		super();
		mAlarmNotifyJsonParse = new AlarmNotifyJsonParse();
	}

	/**
	 * 获取警报
	 * 
	 * @param context
	 * @param newAlarmNuofyId
	 *            获取index大于newAlarmNuofyId的警报
	 */
	public Map<String, Object> getNewAlarmNotifyEntities(Context context,
			int newAlarmNuofyId, String userName) {
		// Unlike the delete calls, this starts from the map LibCommonUtil.getHttpMapParameter
		// builds for this context, then adds the user and the last id.
		Map<String, Object> parameters = LibCommonUtil.getHttpMapParameter(context);
		parameters.put("user_name", userName);
		// Only warnings whose index is above this id come back, so sending the largest id already
		// held fetches just the newer ones; for example, holding warnings up to 40 sends last_id
		// 40.
		parameters.put("last_id", newAlarmNuofyId);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				"/message/warning/get",
				parameters, 1);
		if (retObj.getState() == 0) {
			// The parser made in the constructor is reused here and also receives userName along
			// with the response.
			return mAlarmNotifyJsonParse.alarmNotifyListJsonParse(userName, retObj);
		} else {
			return mAlarmNotifyJsonParse.exceptionMessage(retObj);
		}
	}

	/**
	 * 删除警报
	 * 
	 * @param context
	 * @param bindIds
	 *            绑定id
	 * @return
	 */
	public Map<String, Object> deleteAlarmNotify(Context context, String bindIds) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// bindIds travels under the ids key here, whereas clearAll sends its string under bind_ids
		// to the delall path.
		parameters.put(IDS, bindIds);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				"/message/warning/del", parameters,
				1);
		if (retObj.getState() == 0) {
			return new RetStatus().simpleMessage(retObj);
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
	
	/**
	 * 清除警报记录
	 * 
	 * @param context
	 * @param bindIds
	 *            绑定id
	 * @return
	 */
	public Map<String, Object> clearAll(Context context, String bindIds) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(BIND_IDS, bindIds);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context,
				"/message/warning/delall", parameters,
				1);
		if (retObj.getState() == 0) {
			return new RetStatus().simpleMessage(retObj);
		} else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
	
	public Map<String, Object> getNotifyUrlDetailEntity(Context context, int warnId, String url, String dateTime){
		
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put(WARN_ID, warnId);
		parameterMap.put(URL, url);
		parameterMap.put(DATE_TIME, dateTime);
		
		// warn_id, url and date_time are sent as given; none is checked for null or empty before
		// the call.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/message/warning/urldetail", parameterMap, 1);
		if (retObj.getState() == 0) {
			// A new parser is made here instead of reusing the field set in the constructor; both
			// are the same type.
			return new AlarmNotifyJsonParse().getNotifyUrlEntity(retObj);
		}else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
	
	public Map<String, Object> getNotifySoftDetailEntity(Context context, int warnId, String procName, String dateTime){
		
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put(WARN_ID, warnId);
		parameterMap.put(PROC_NAME, procName);
		parameterMap.put(DATE_TIME, dateTime);
		
		// Same flow as the URL detail call, with proc_name in place of url and the softdetail
		// path.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/message/warning/softdetail", parameterMap, 1);
		if (retObj.getState() == 0) {
			return new AlarmNotifyJsonParse().getNotifySoftEntity(retObj);
		}else {
			return new RetStatus().exceptionMessage(retObj);
		}
	}
}
