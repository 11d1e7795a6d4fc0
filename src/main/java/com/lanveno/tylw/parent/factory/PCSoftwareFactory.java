/*
 * Sends PC software requests to the server: usage record queries and uploads, and black or white
 * list reads, additions and removals. Each private helper builds a parameter map from
 * LibCommonUtil, adds a type code and other fields, and posts it through the inherited
 * downloadServiceDataByFunction. It then parses the RetObj with the shared PCSoftwareJsonParse,
 * using the success parser on state 0 and the error parser otherwise. Public methods only choose
 * the type code. Exceptions raised by a request are caught and come back as an error map instead
 * of propagating.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.entity.PCSoftwareBlackAddEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackDeleteEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordAddEntity;
import com.lanveno.tylw.parent.json.parse.PCSoftwareJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCSoftwareFactory extends LibAbstractServiceDataSynch {

	private Context mContext;
	/**
	 * One parser instance is created in the constructor and reused by every request.
	 */
	private PCSoftwareJsonParse jsonParse;
	/**
	 * Parameter names sent to the server. The black/white list type goes under a different name
	 * for get, add and delete.
	 */
	private static final String REQUEST_RECORD_TYPE = "query_type";
	private static final String REQUEST_BEGIN_TIME_RECORD = "begin_time";
	private static final String REQUEST_END_TIME_RECORD = "end_time";
	private static final String REQUEST_LIST = "list";
	private static final String REQUEST_BLACK_WHITE_GET_TYPE = "get_type";
	private static final String REQUEST_BLACK_WHITE_ADD_TYPE = "add_type";
	private static final String REQUEST_BLACK_WHITE_DELETE_TYPE = "del_type";
	
	/**
	 * Record query codes sent as query_type: 0 for all, 1 for banned, 2 for permitted.
	 */
	private static final int QUERY_TYPE_ALL_RECORD = 0;
	private static final int QUERY_TYPE_BAN_RECORD = 1;
	private static final int QUERY_TYPE_PERMIT_RECORD = 2;
	/**
	 * Black is 0 and white is 1 for get, add and delete alike, but each is sent under its own
	 * parameter name.
	 */
	private static final int QUERY_TYPE_BLACK = 0;
	private static final int QUERY_TYPE_WHITE = 1;
	private static final int ADD_TYPE_BLACK = 0;
	private static final int ADD_TYPE_WHITE = 1;
	private static final int DELETE_TYPE_BLACK = 0;
	private static final int DELETE_TYPE_WHITE = 1;
	
	public PCSoftwareFactory(Context context){
		mContext = context;
		jsonParse = new PCSoftwareJsonParse();
	}
	
	/**
	 * All three record queries share the /soft/record/query endpoint and differ only in the
	 * query_type code. For example, getBanRecord sends query_type 1 with the paged base parameters
	 * and the two time strings.
	 */
	private Map<String, Object> getRecord(int type,int pageindex,int pagecount,String beginTime,String endTime){
		Map<String, Object> mapData;
		try {
			Map<String, Object> requestMap = LibCommonUtil.getHttpMapParameter(mContext, pageindex, pagecount);
			requestMap.put(REQUEST_RECORD_TYPE, type);
			requestMap.put(REQUEST_BEGIN_TIME_RECORD, beginTime);
			requestMap.put(REQUEST_END_TIME_RECORD, endTime);
			RetObj retObj = (RetObj)super.downloadServiceDataByFunction(mContext, "/soft/record/query", requestMap, 1);
			// State 0 selects the record parser; any other state is reported through the parser's
			// error map.
			mapData = retObj.getState() == 0 ? jsonParse.getRecordJsonParse(retObj):jsonParse.exceptionMessage(retObj);
		} catch (Exception e) {
			// Failures while building or sending the request, or while parsing, end up here, so
			// the method returns a map with ret 1 instead of throwing.
			mapData = exceptionMessage(e);
		}
		return mapData;
	}
	
	public Map<String, Object> getAllRecord(int pageindex,int pagecount,String beginTime,String endTime){
		return getRecord(QUERY_TYPE_ALL_RECORD, pageindex, pagecount, beginTime, endTime);
	}
	
	public Map<String, Object> getBanRecord(int pageindex,int pagecount,String beginTime,String endTime){
		return getRecord(QUERY_TYPE_BAN_RECORD, pageindex, pagecount, beginTime, endTime);
	}
	
	public Map<String, Object> getPermitRecord(int pageindex,int pagecount,String beginTime,String endTime){
		return getRecord(QUERY_TYPE_PERMIT_RECORD, pageindex, pagecount, beginTime, endTime);
	}
	
	public Map<String, Object> queryWhiteList(int pageindex,int pagecount){
		return queryWhiteOrBlackList(QUERY_TYPE_WHITE, pageindex, pagecount);
	}
	
	public Map<String, Object> queryBlackList(int pageindex,int pagecount){
		return queryWhiteOrBlackList(QUERY_TYPE_BLACK, pageindex, pagecount);
	}
	
	private Map<String, Object> queryWhiteOrBlackList(int type,int pageindex,int pagecount){
		Map<String, Object> mapData;
		try {
			Map<String, Object> requestMap = LibCommonUtil.getHttpMapParameter(mContext, pageindex, pagecount);
			requestMap.put(REQUEST_BLACK_WHITE_GET_TYPE, type);
			// The white and black list queries use the same endpoint and are told apart only by
			// get_type 1 or 0.
			RetObj retObj = (RetObj)super.downloadServiceDataByFunction(mContext, "/soft/rule/getpc", requestMap, 1);
			mapData = retObj.getState() == 0 ? jsonParse.blackWhiteListJsonParse(retObj):jsonParse.exceptionMessage(retObj);
		} catch (Exception e) {
			mapData = exceptionMessage(e);
		}
		return mapData;
	}
	
	/**
	 * The caller passes in the parameter name as well as the type code. Both public add methods
	 * pass add_type, and the list object is placed under list.
	 */
	private Map<String, Object> addWhiteOrBlackList(String key,int type,List<PCSoftwareBlackAddEntity> urlList){
		Map<String, Object> mapData;
		try {
			Map<String, Object> requestMap = LibCommonUtil.getHttpMapParameter(mContext);
			requestMap.put(key, type);
			requestMap.put(REQUEST_LIST, urlList);
			RetObj retObj = (RetObj)super.downloadServiceDataByFunction(mContext, "/soft/rule/addpc", requestMap, 1);
			// Add and delete responses both go through blackWhiteUpdateJsonParse.
			mapData = retObj.getState() == 0 ? jsonParse.blackWhiteUpdateJsonParse(retObj):jsonParse.exceptionMessage(retObj);
		} catch (Exception e) {
			mapData = exceptionMessage(e);
		}
		return mapData;
	}
	
	private Map<String, Object> deleteWhiteOrBlackList(String key,int type,List<PCSoftwareBlackDeleteEntity> urlList){
		Map<String, Object> mapData;
		try {
			Map<String, Object> requestMap = LibCommonUtil.getHttpMapParameter(mContext);
			requestMap.put(key, type);
			requestMap.put(REQUEST_LIST, urlList);
			RetObj retObj = (RetObj)super.downloadServiceDataByFunction(mContext, "/soft/rule/deletepc", requestMap, 1);
			mapData = retObj.getState() == 0 ? jsonParse.blackWhiteUpdateJsonParse(retObj):jsonParse.exceptionMessage(retObj);
		} catch (Exception e) {
			mapData = exceptionMessage(e);
		}
		return mapData;
	}
	
	public Map<String, Object> addWhiteList(List<PCSoftwareBlackAddEntity> urlList){
		return addWhiteOrBlackList(REQUEST_BLACK_WHITE_ADD_TYPE, ADD_TYPE_WHITE, urlList);
	}
	
	public Map<String, Object> addBlackList(List<PCSoftwareBlackAddEntity> urlList){
		return addWhiteOrBlackList(REQUEST_BLACK_WHITE_ADD_TYPE, ADD_TYPE_BLACK, urlList);
	}
	
	public Map<String, Object> delWhiteList(List<PCSoftwareBlackDeleteEntity> urlList){
		return deleteWhiteOrBlackList(REQUEST_BLACK_WHITE_DELETE_TYPE, DELETE_TYPE_WHITE, urlList);
	}
	
	public Map<String, Object> delBlackList(List<PCSoftwareBlackDeleteEntity> urlList){
		return deleteWhiteOrBlackList(REQUEST_BLACK_WHITE_DELETE_TYPE, DELETE_TYPE_BLACK, urlList);
	}
	
	/**
	 * 登记软件记录
	 * @param list
	 * @return
	 */
	public Map<String, Object> addRecord(List<PCSoftwareRecordAddEntity> list){
		Map<String, Object> mapData;
		try {
			Map<String, Object> requestMap = LibCommonUtil.getHttpMapParameter(mContext);
			// The record list is sent with no type code, unlike the list rule requests.
			requestMap.put(REQUEST_LIST, list);
			RetObj retObj = (RetObj)super.downloadServiceDataByFunction(mContext, "/soft/record/add", requestMap, 1);
			mapData = retObj.getState() == 0 ? jsonParse.addRecordJsonParse(retObj):jsonParse.exceptionMessage(retObj);
		} catch (Exception e) {
			mapData = exceptionMessage(e);
		}
		return mapData;
	}
	
	/**
	 * 异常解析
	 * @param e
	 * @return
	 */
	public Map<String, Object> exceptionMessage(Exception e){
		// Builds the error map locally: ret is 1 and msg is a fixed prefix followed by the
		// exception's toString().
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ret", 1);
		map.put("msg", "自定义异常信息:"+e.toString());
		return map;
	}
}
