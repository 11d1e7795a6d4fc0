/*
 * Turns fare responses carried in RetObj into result maps, and passes the fare's switches to
 * configuration setters. fareQueryJsonParse and fareDetailQueryJsonParse hand typed parsing to the
 * inherited abstractJsonParse. When the ret code is zero, the detail path then walks the parsed
 * list in setFareInfoConstantSharedPreference and calls one setter for each recognised parameter
 * name. schoolFareDetailQueryJsonParse reads a flat data object directly and calls several of the
 * same setters, so whichever parse runs later makes the last call for a shared switch.
 * fareListJsonParse builds FareOrderDetailEntity objects field by field with org.json instead of
 * the inherited helper.
 */
package com.melsarel.library.json.parse;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.entity.FareDetailListEntity;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited abstractJsonParse for typed parsing; the other methods read the JSON directly
 * with JsonUtils or org.json. The one instance field, fareDetailListEntity, is rewritten on every
 * successful detail parse.
 */
public class FareJsonParse extends ReflectTypeJsonParse {

	/**
	 * 业务版本标识
	 */
	private static final String GRID9 = "grid9";
	/** 获取套餐详情 **/
	public static final String MAP_KEY_FARE_DETAIL_QUERY = "fare_detail";
	
	/***获取套餐列表**/
	public static final String MAP_KEY_FARE_QUERY = "fare";

	/**提示模式 **/
	public static final String TipMode = "tip_mode";

	/**套餐提示信息 **/
	private static final String MESSAGE = "message";

	/**
	 * Used both as the JSON array key read from the fare list response and as the key under which
	 * fareListJsonParse stores its ArrayList of FareOrderDetailEntity.
	 */
	public static final String LIST = "list";

	/****获取当前套餐解析*******/
	public Map<String, Object> fareQueryJsonParse(Context context, RetObj ret) {
		// The anonymous Gson TypeToken subclass yields the Type that abstractJsonParse is asked to
		// produce, and MAP_KEY_FARE_QUERY is passed as the key for the result. This method makes
		// no ret check of its own before delegating.
		Type fareEntityType = new TypeToken<FareEntity>() {
		}.getType();
		return super.abstractJsonParse(ret, fareEntityType,
				MAP_KEY_FARE_QUERY);
	}

	
	/********获取套餐信息详情**********/
	private FareDetailListEntity fareDetailListEntity;

	/**
	 * Returns an empty map when the body is null or ret is non-zero, so callers must cope with a
	 * map that has no MAP_KEY_FARE_DETAIL_QUERY entry. Only on ret 0 is the map replaced by
	 * abstractJsonParse's result and the switches applied.
	 */
	public Map<String, Object> fareDetailQueryJsonParse(Context context,
			RetObj ret) {
		Type fareListDetailEntityType = new TypeToken<FareDetailListEntity>() {
		}.getType();
		Map<String, Object> map = new HashMap<String, Object>();
		// A null body skips logging and parsing and returns the empty map.
		if (ret.getObj() != null) {
			String json = ret.getObj().toString();
			// The raw body is printed and handed to FileUtil's log before ret is checked, so
			// failed responses are logged as well.
			System.out.println("套餐信息" + json);
			FileUtil.writeLogtoSdcard("FareJsonParse", json, true);
			// Integer.parseInt throws NumberFormatException to the caller if the value it receives
			// is null or not a plain integer, such as "0.0". Nothing in this method catches it.
			int retCode = Integer.parseInt(JsonUtils.getJsonValue(json,
					"ret"));
			if (retCode == 0) {
				map = super.abstractJsonParse(ret, fareListDetailEntityType,
						MAP_KEY_FARE_DETAIL_QUERY);
				// Runs after the map is built, so the returned map and the applied switches come
				// from the same response. This call also overwrites the fareDetailListEntity
				// field.
				setFareInfoConstantSharedPreference(context, map);
			}
		}
		return map;
	}

	/*** 服务套餐信息详情字段 ****/

	private static final String HOMEWORK = "homework";
	/**
	 * These are the keys of the flat data object read by schoolFareDetailQueryJsonParse. Each key
	 * that is present drives exactly one setter.
	 */
	private static final String SCORE = "score";
	private static final String COURSEWARE = "courseware";

	private static final String DESKTOP_WISDOM = "desktop_wisdom";
	private static final String HAS_DESKTOP = "has_desktop";
	private static final String DESKTOP_MESSAGE = "desktop_message";
	private static final String DESKTOP_MARKET = "desktop_market";
	private static final String DESKTOP_EXIT = "desktop_exit";
	private static final String SMS_MSG = "sms_msg";
	private static final String SMS_SCORE = "sms_score";
	private static final String SMS_HOMEWORK = "sms_homework";

	public static final String DESKSTAKE = "deskState";

	/**
	 * 获取切换套餐配置信息
	 */
	public Map<String, Object> schoolFareDetailQueryJsonParse(Context context,
			RetObj ret) throws JSONException {
		// Stays empty unless ret is 0. Even then it carries only "ret" and "msg", because the data
		// switches go to setters rather than into the map.
		Map<String, Object> map = new HashMap<String, Object>();
		if (ret.getObj() != null) {
			String json = ret.getObj().toString();
			System.out.println("套餐信息" + json);
			FileUtil.writeLogtoSdcard("FareJsonParse", json, true);
			// As in the detail parse, a ret value that parseInt cannot read throws
			// NumberFormatException out of the method.
			int retCode = Integer.parseInt(JsonUtils.getJsonValue(json, "ret"));
			String msg = JsonUtils.getJsonValue(json, "msg").toString();
			if (retCode == 0) {
				map.put("ret", retCode);
				map.put("msg", msg);
				// Parses the same body a second time with org.json to reach the nested data
				// object. getJSONObject throws JSONException if data is absent or not an object;
				// by then ret and msg are already in the map, but no setter has run.
				JSONObject jsonObjectms = new JSONObject(ret.getObj()
						.toString());
				JSONObject jsonObjectdata = jsonObjectms.getJSONObject("data");
				// isNull is true both for an absent key and for an explicit JSON null, and either
				// case skips that switch's setter. homework is read as a string and then parsed,
				// so 1 and "1" both work, while a non-integer string such as "yes" throws
				// NumberFormatException.
				if (!jsonObjectdata.isNull(HOMEWORK)) {
					String homework_id = jsonObjectdata.getString(HOMEWORK);
					int homeWork = Integer.parseInt(homework_id);
					OemConstantSharedPreference.setHomeWorkState(context,
							homeWork);
				}
				// getInt accepts a number or a numeric string and truncates fractions, so 1.7
				// becomes 1. A non-numeric value throws JSONException, which skips every key
				// checked after it.
				if (!jsonObjectdata.isNull(SCORE)) {
					int scoreValue = jsonObjectdata.getInt(SCORE);
					OemConstantSharedPreference.setScoreState(context,
							scoreValue);
				}
				if (!jsonObjectdata.isNull(COURSEWARE)) {
					int coursewareValue = jsonObjectdata.getInt(COURSEWARE);
					OemConstantSharedPreference.setCoursewareState(context,
							coursewareValue);
				}
				// desktop_wisdom, has_desktop, desktop_message, desktop_market and desktop_exit
				// call the same setters that the detail parse uses for wisdom_teaching,
				// have_desktop, msg_notice, apk_market and have_exit. Whichever of the two parses
				// runs later makes the last call.
				if (!jsonObjectdata.isNull(DESKTOP_WISDOM)) {
					int wisdomTeachingValue = jsonObjectdata
							.getInt(DESKTOP_WISDOM);
					OemConstantSharedPreference.setWisdomTeachingSate(context,
							wisdomTeachingValue);
				}
				if (!jsonObjectdata.isNull(HAS_DESKTOP)) {
					int haveDeskValue = jsonObjectdata.getInt(HAS_DESKTOP);
					OemConstantSharedPreference.setHaveDeskSate(context,
							haveDeskValue);
				}
				if (!jsonObjectdata.isNull(DESKTOP_MESSAGE)) {
					int msgNoticeValue = jsonObjectdata.getInt(DESKTOP_MESSAGE);
					OemConstantSharedPreference.setMsgNoticeSate(context,
							msgNoticeValue);
				}
				if (!jsonObjectdata.isNull(SMS_MSG)) {
					int sms_msgValue = jsonObjectdata.getInt(SMS_MSG);
					OemConstantSharedPreference.setSmsMsgState(context,
							sms_msgValue);
				}
				if (!jsonObjectdata.isNull(SMS_SCORE)) {
					int sms_scoreValue = jsonObjectdata.getInt(SMS_SCORE);
					OemConstantSharedPreference.setSmsScoreState(context,
							sms_scoreValue);
				}
				if (!jsonObjectdata.isNull(SMS_HOMEWORK)) {
					int sms_homeworkValue = jsonObjectdata.getInt(SMS_HOMEWORK);
					OemConstantSharedPreference.setSmsHomeWork(context,
							sms_homeworkValue);
				}
				if (!jsonObjectdata.isNull(DESKTOP_MARKET)) {
					int marketValue = jsonObjectdata.getInt(DESKTOP_MARKET);
					OemConstantSharedPreference.setApkMarketSate(context,
							marketValue);
				}
				if (!jsonObjectdata.isNull(DESKTOP_EXIT)) {
					int desktopExitValue = jsonObjectdata.getInt(DESKTOP_EXIT);
					OemConstantSharedPreference.setHaveExitSate(context,
							desktopExitValue);
				}
			}
		}
		return map;
	}

	/**
	 * Always returns a map and never throws. If a JSONException stops parsing midway, the map
	 * holds only what was gathered before the failure.
	 */
	public Map<String, Object> fareListJsonParse(RetObj ret) {
		Map<String, Object> entityMap = new HashMap<String, Object>();
		Object retObj = ret.getObj();
		JSONObject jsonObject;
		try {
			if (retObj != null) {
				jsonObject = new JSONObject(ret.getObj().toString());
				// ret goes into the map before anything else can fail, so a caller can still read
				// it when a later field is missing.
				int retCode = jsonObject.getInt("ret");
				entityMap.put("ret", retCode);
				// message is optional and is added only when present and not JSON null.
				if (!jsonObject.isNull(MESSAGE)) {
					String message = jsonObject.getString(MESSAGE);
					entityMap.put(MESSAGE, message);
				}

				// Unlike message, tip_mode is required: getString throws JSONException when the
				// key is absent. That skips the list even when ret is 0 and leaves only ret, and
				// possibly message, in the map.
				String tip_mode = jsonObject.getString(TipMode);

				entityMap.put(TipMode, tip_mode);

				if (retCode == 0) {
					JSONObject jsonObjectData = null;
					// The list is put into the map only after the loop finishes. One malformed
					// element therefore means no LIST key at all, rather than a shorter list.
					ArrayList<FareOrderDetailEntity> list = new ArrayList<FareOrderDetailEntity>();
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					for (int i = 0; i < jsonArray.length(); i++) {
						FareOrderDetailEntity fareDetailEntity = new FareOrderDetailEntity();
						jsonObjectData = jsonArray.getJSONObject(i);
						// package_id, package_name, time_unit, amount_unit, amount and valid_time
						// are required; if any is absent, the get call throws and ends the whole
						// list.
						fareDetailEntity.setFareId(jsonObjectData
								.getInt("package_id"));
						fareDetailEntity.setFareMetaType(jsonObjectData
								.getString("package_name"));
						// Both remark keys feed setFareRemark, and remark is applied second, so it
						// wins when both are present. For example, package_remark "A" and remark
						// "B" leave "B".
						if (!jsonObjectData.isNull("package_remark")) {
							String remark=jsonObjectData.getString("package_remark");
							fareDetailEntity.setFareRemark(remark);
						}
						if (!jsonObjectData.isNull("remark")) {
							String remark2 = jsonObjectData.getString("remark");
							fareDetailEntity.setFareRemark(remark2);
						}
						fareDetailEntity.setTimeUnit(jsonObjectData
								.getInt("time_unit"));
						fareDetailEntity.setAmountUnit(jsonObjectData
								.getInt("amount_unit"));
						// amount is read as a double and narrowed to float, so 19.9 is stored as
						// the nearest float, about 19.8999996.
						fareDetailEntity.setOrderAmount((float) jsonObjectData
								.getDouble("amount"));
						fareDetailEntity.setValidTime(jsonObjectData
								.getInt("valid_time"));
						list.add(fareDetailEntity);
					}
					entityMap.put(LIST, list);
				}
			}
		} catch (JSONException e) {
			// The exception is only printed; control falls through to return the partly filled
			// map.
			e.printStackTrace();
		}

		return entityMap;
	}

	/**
	 * 将套餐详情中的各项开关写入配置
	 */
	private void setFareInfoConstantSharedPreference(Context context,
			Map<String, Object> fareDetailEntity) {
		// Expects abstractJsonParse's map to hold a FareDetailListEntity under
		// MAP_KEY_FARE_DETAIL_QUERY. A missing key gives null and the method returns below without
		// changes, while an object of another type would throw ClassCastException.
		fareDetailListEntity = (FareDetailListEntity) fareDetailEntity
				.get(MAP_KEY_FARE_DETAIL_QUERY);
        if(fareDetailListEntity != null && fareDetailListEntity.getList() != null && fareDetailListEntity.getList().size() > 0){
        	// 有套餐数据时先关闭中文阅读，再由下方的配置项覆盖
        	OemConstantSharedPreference.setChineseReading(context, 0);
        }
        // An empty list passes this guard but fails the size check above and never enters the
        // loop, so nothing is changed.
        if (fareDetailListEntity == null || fareDetailListEntity.getList() == null) {
        	return;
        }
        
		// The checks below are separate ifs, not else-if, so each entry is compared against every
		// name, and unknown names have no effect. When a name repeats, its later entry makes the
		// last setter call. A null FareParam throws NullPointerException, and a value that
		// Integer.valueOf cannot parse throws NumberFormatException; either one stops the loop and
		// leaves the remaining entries unapplied.
		for (int i = 0; i < fareDetailListEntity.getList().size(); i++) {
			FareDetailListEntity.FareDetailEntity entity = (FareDetailListEntity.FareDetailEntity) fareDetailListEntity
					.getList().get(i);
			String FareParam = entity.getFareParam();
			String FareValue = entity.getFareValue();
			int controlType = entity.getControlType();
			// Logs each name and value pair under the DeskState tag before dispatch, so an entry
			// that later throws still appears in the log.
			Log.v("DeskState", "param == " + FareParam + "   value===" + FareValue);
			
			// 设置软件管理及软件记录开关
			// 软件管理SoftMgr
			if (FareParam.equals("soft_mgr")) {
				// For controlType 0 the same value is sent twice, with 2 and then 1 as the third
				// argument; any other controlType is passed through in a single call. For example,
				// soft_mgr with value "0" and controlType 0 calls setSoftMgrSate(context, 0, 2)
				// and then setSoftMgrSate(context, 0, 1), while controlType 2 makes only the first
				// call. Every three-argument setter below follows this pattern.
				if (controlType == 0) {
					OemConstantSharedPreference.setSoftMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setSoftMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setSoftMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			// 软件记录SoftRecord
			if (FareParam.equals("soft_record")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setSoftRecordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setSoftRecordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setSoftRecordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			if (FareParam.equals("soft_category")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setSoftCategorySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setSoftCategorySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setSoftCategorySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			if (FareParam.equals("soft_blacklist")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setSoftBlackListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setSoftBlackListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setSoftBlackListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			// Day-count entries pass "3" instead of "1" as the second argument to
			// StringUtil.getIsNullDefaultValue; their controlType handling matches the switches
			// above.
			if (FareParam.equals("soft_record_view_days")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setSoftRecordViewDays(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))),
							2);
					OemConstantSharedPreference.setSoftRecordViewDays(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))),
							1);
				} else {
					OemConstantSharedPreference.setSoftRecordViewDays(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))), controlType);
				}
			}
			
			// 设置浏览器开关
			if (FareParam.equals("url_mgr")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setUrlMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setUrlMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setUrlMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			if (FareParam.equals("url_record")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setUrlRecordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setUrlRecordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setUrlRecordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			if (FareParam.equals("url_category")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setUrlCategorySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setUrlCategorySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setUrlCategorySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			if (FareParam.equals("url_blacklist")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setUrlBlackListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setUrlBlackListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setUrlBlackListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			if (FareParam.equals("url_whitelist")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setUrlWhiteListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setUrlWhiteListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setUrlWhiteListSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			if (FareParam.equals("url_record_view_days")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setUrlRecordViewDays(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))),
							2);
					OemConstantSharedPreference.setUrlRecordViewDays(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))),
							1);
				} else {
					OemConstantSharedPreference.setUrlRecordViewDays(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))), controlType);
				}
			}
			
			if (FareParam.equals("url_keyword")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setUrlKeywordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setUrlKeywordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setUrlKeywordSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			// 设置时间管理开关
			if (FareParam.equals("time_mgr")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setTimeMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setTimeMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setTimeMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}

			}
			
			if (FareParam.equals("time_ctrl_net")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setTimeCtrlNetSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setTimeCtrlNetSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setTimeCtrlNetSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			if (FareParam.equals("time_ctrl_screen")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setTimeCtrlScreenSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setTimeCtrlScreenSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setTimeCtrlScreenSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			if (FareParam.equals("time_total")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setTimeTotalPcSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setTimeTotalPcSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setTimeTotalPcSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			
			// 设置屏幕截图开关
			if (FareParam.equals("screenshot_mgr")) {
				// screenshot_mgr passes "0" rather than "1" as the second argument, unlike the
				// neighbouring switches; screenshot_view_days below passes "3".
				if (controlType == 0) {
					OemConstantSharedPreference.setScreenshotMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(0))),
							2);
					OemConstantSharedPreference.setScreenshotMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(0))),
							1);
				} else {
					OemConstantSharedPreference.setScreenshotMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(0))), controlType);
				}
			}
			
			if (FareParam.equals("screenshot_view_days")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setScreenshotViewDaysState(
							context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))),
							2);
					OemConstantSharedPreference.setScreenshotViewDaysState(
							context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))),
							1);
				} else {
					OemConstantSharedPreference.setScreenshotViewDaysState(
							context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(3))), controlType);
				}
			}
			
			// 设置一键锁开关
			if (FareParam.equals("onekey_mgr")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setOnekeyMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setOnekeyMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setOnekeyMgrSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			if (FareParam.equals("onekey_ctrl_net")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setOnekeyCtrlNetState(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setOnekeyCtrlNetState(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setOnekeyCtrlNetState(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}

			}
			if (FareParam.equals("onekey_ctrl_screen")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setOnekeyCtrlScreenSate(
							context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setOnekeyCtrlScreenSate(
							context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setOnekeyCtrlScreenSate(
							context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}

			}
			
			// 设置APK市场开关
			if (FareParam.equals("apk_market")) {
				// apk_market uses the two-argument setter, so controlType is ignored and the value
				// is applied once. This is the same setter that schoolFareDetailQueryJsonParse
				// calls for desktop_market.
				OemConstantSharedPreference.setApkMarketSate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			
			// apk_recommend and bible_study go back to the three-argument, controlType-driven
			// pattern.
			if (FareParam.equals("apk_recommend")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setApkRecommendSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setApkRecommendSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setApkRecommendSate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}

			}
			
			if (FareParam.equals("bible_study")) {
				if (controlType == 0) {
					OemConstantSharedPreference.setBibleStudySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							2);
					OemConstantSharedPreference.setBibleStudySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))),
							1);
				} else {
					OemConstantSharedPreference.setBibleStudySate(context,
							Integer.valueOf(StringUtil.getIsNullDefaultValue(
									FareValue, String.valueOf(1))), controlType);
				}
			}
			// From here on, every entry uses a two-argument setter and ignores controlType.
			// wisdom_teaching and msg_notice share their setters with the school parse's
			// desktop_wisdom and desktop_message.
			if (FareParam.equals("wisdom_teaching")) {
				OemConstantSharedPreference.setWisdomTeachingSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(
								FareValue, String.valueOf(1))));
			}
			if (FareParam.equals("msg_notice")) {
				OemConstantSharedPreference.setMsgNoticeSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(
								FareValue, String.valueOf(1))));
			}
			// have_exit and have_desktop pass "0" as the second argument, where most switches in
			// this method pass "1".
			if (FareParam.equals("have_exit")) {
				int newHaveDesk = Integer.valueOf(StringUtil
						.getIsNullDefaultValue(FareValue, String.valueOf(0)));
				OemConstantSharedPreference.setHaveExitSate(context, newHaveDesk);
			}
			if (FareParam.equals("have_desktop")) { // 桌面开关
				OemConstantSharedPreference.setHaveDeskSate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(0))));
			}
			// 设置定位开关
			if (FareParam.equals("location_mgr")) { // 定位管理
				OemConstantSharedPreference.setLocationMgrSate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			if (FareParam.equals("locate_single")) { // 单次定位
				OemConstantSharedPreference.setLocateSingleSate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			if (FareParam.equals("locate_interval")) { // 间隔定位
				OemConstantSharedPreference.setLocateIntervalSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(
								FareValue, String.valueOf(1))));
			}
			if (FareParam.equals("locate_continous")) { // 持续定位
				OemConstantSharedPreference.setLocateContinousSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(
								FareValue, String.valueOf(1))));
			}
			if (FareParam.equals("locate_history")) { // 历史轨迹
				OemConstantSharedPreference.setLocateHistorySate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			// locate_view_days is the only entry here that passes "7" as the second argument.
			if (FareParam.equals("locate_view_days")) { // 记录查看天数
				OemConstantSharedPreference.setLocateViewDays(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(7))));
			}
			if (FareParam.equals("family_phone_mgr")) { // 号码管理
				OemConstantSharedPreference.setFamilyPhoneMgrSate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));

			}

			if (FareParam.equals("max_equip_num")) { // 最大设备数
				OemConstantSharedPreference.setMaxEquipNum(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			// The PC and phone device counts pass "0" as the second argument, while max_equip_num
			// above passes "1".
			if (FareParam.equals("equip_pc_num")) { // PC设备数
				OemConstantSharedPreference.setEquipPcNum(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								"0")));
			}
			if (FareParam.equals("equip_phone_num")) { // 手机设备数
				OemConstantSharedPreference.setEquipPhoneNum(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								"0")));
			}
			if (FareParam.equals("elect_fence")) { // 电子围栏
				OemConstantSharedPreference.setElectFence(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								"0")));
			}
			if(FareParam.equals("sync_read")){
				//同步阅读
				OemConstantSharedPreference.setTouchReading(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								"0")));
			}
			// classic_famous is the entry that can override the setChineseReading(context, 0) call
			// made before the loop. If no such entry is present, that earlier 0 is the last value
			// set.
			if(FareParam.equals("classic_famous")){
				//中文经典与名篇
				OemConstantSharedPreference.setChineseReading(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								"0")));
			}
			if(FareParam.equals("lw_youshi")){
				OemConstantSharedPreference.setLwYoushi(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								"0")));
			}
			
			if (FareParam.equals("hide_mode")) {
				OemConstantSharedPreference.setHideModeSate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			
			if (FareParam.equals("week_record_report")) {
				OemConstantSharedPreference.setWeekRecordReportSate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			
			// 锁机及学习锁屏服务开关
			if (FareParam.equals("lock_mgr")) {
				OemConstantSharedPreference.setLockState(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			if (FareParam.equals("lock_bible_study")) {
				OemConstantSharedPreference.setLockBibleStudyState(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			//业务版本
			if (FareParam.equals(GRID9)) {
				// grid9 is the only entry routed to LibConstantSharedPreference rather than
				// OemConstantSharedPreference.
				LibConstantSharedPreference.setBusinessVersion(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			//学校家长隐藏解绑手机号
			if (FareParam.equals("parents_hide_bind_phone")) {
				// parents_hide_bind_phone and modify_password follow the same two-argument form,
				// with "1" as the second argument.
				OemConstantSharedPreference.setParentsHideBindPhone(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}
			//修改密码
			if (FareParam.equals("modify_password")) {
				OemConstantSharedPreference.setModifyPassword(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(FareValue,
								String.valueOf(1))));
			}

		}
	}

}
