/*
 * Turns the server's JSON replies about time rules into maps of values and entity lists. Each
 * method reads the payload text of a RetObj, copies the required ret and msg into a new HashMap,
 * and only when ret is 0 reads the rule objects under list. Parse errors are printed and swallowed
 * rather than thrown. A map may therefore come back holding ret and msg but no list.
 */
package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.TimeFamilyAddResultEntity;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.entity.TimeSchoolEntity;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeStrategyJsonParse extends RetStatus {
	
	/**
	 * These public names are also the result-map keys: list, last_update, time_total, time_mode
	 * and enabled are stored under the same strings they are read from.
	 */
	public static final String ENTITY = "entity";
	public static final String ENABLED = "enabled";
	public static final String TIME_TOTAL = "time_total";
	public static final String TIME_MODE = "time_mode";
	public static final String LIST = "list";
	public static final String LAST_UPDATE = "last_update";
	
	/**
	 * END_TIME and ID are read by more than one method; ID appears in all three entry formats.
	 */
	private static final String BEGIN_TIME = "begin_time";
	private static final String END_TIME = "end_time";
	private static final String ENABLE = "enable";
	private static final String MODE = "mode";
	private static final String WEEK = "week";
	private static final String NAME = "name";
	private static final String ID = "id";
	
	private final String START_TIME = "start_time";
	private final String DAYS = "days";
	private final String OPTS = "opts";
	
	private static final String STATUS = "status";
	private static final String TOKEN = "token";
	
	private static final String TAG = TimeStrategyJsonParse.class.getSimpleName();
	
	/**
	 * obj must be non-null because getObj is called on it directly; a null payload gives an empty
	 * map.
	 */
	public Map<String, Object> schoolTimePeriodJsonParse(RetObj obj) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (obj.getObj() != null) {
			String info = obj.getObj().toString();
			try {
				JSONObject json = new JSONObject(info);
				// ret and msg are required, so a reply missing either one throws into the catch
				// before anything past them is stored.
				int ret = json.getInt("ret");
				result.put("ret", ret);
				String msg = json.getString("msg");
				result.put("msg", msg);
				// Only ret 0 counts as success; for any other code the map holds just ret and msg.
				// The raw reply is logged before the list is read.
				if (ret == 0) {
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "同步到校园时间规则：" + obj.getObj().toString(), true);
					ArrayList<TimeSchoolEntity> entities = new ArrayList<TimeSchoolEntity>();
					// getJSONArray throws when list is absent, so a success reply without it ends
					// in the catch with no LIST entry.
					JSONArray array = json.getJSONArray(LIST);
					// last_update is stored only when the list has at least one rule; an empty
					// list still puts an empty ArrayList under LIST.
					if (array != null && array.length() > 0) {
						String last_update = json.getString(LAST_UPDATE);
						result.put(LAST_UPDATE, last_update);
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							TimeSchoolEntity entity = new TimeSchoolEntity();
							entity.setMode(jsonObject.getInt(MODE));
							entity.setBeginTime(jsonObject.getString(BEGIN_TIME));
							entity.setEndTime(jsonObject.getString(END_TIME));
							// week arrives as text and is converted, so "3" becomes 3. Non-numeric
							// text throws NumberFormatException, and one bad rule drops the whole
							// list.
							entity.setWeek(Integer.valueOf(jsonObject.getString(WEEK)));
							entity.setName(jsonObject.getString(NAME));
							entity.setEnable(jsonObject.getInt(ENABLE));
							entity.setServiceId(jsonObject.getInt(ID));
							entities.add(entity);
						}
					}
					result.put(LIST, entities);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * A null retObj, a null payload or empty text gives an empty map. time_total, time_mode and
	 * enabled are optional and are stored only when present and not JSON null.
	 */
	public Map<String, Object> familyTimePeriodJsonParse2(RetObj retObj) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (retObj != null && retObj.getObj() != null) {
			String info = retObj.getObj().toString();
			if (!StringUtil.isEmpty(info)) {
				try {
					JSONObject jsonObject = new JSONObject(info);
					int ret = jsonObject.getInt("ret");
					result.put("ret", ret);
					String msg = jsonObject.getString("msg");
					result.put("msg", msg);
					if (ret == 0) {
						if (!jsonObject.isNull(TIME_TOTAL)) {
							int total = jsonObject.getInt(TIME_TOTAL);
							result.put(TIME_TOTAL, total);
						}
						
						if(!jsonObject.isNull(TIME_MODE)){
							int timeMode = jsonObject.getInt(TIME_MODE);
							result.put(TIME_MODE, timeMode);
						}
						
						if(!jsonObject.isNull(ENABLED)){
							int enbled = jsonObject.getInt(ENABLED);
							result.put(ENABLED,enbled);
						}	
						ArrayList<TimeFamilyEntity> polices = new ArrayList<TimeFamilyEntity>();
						// With no list key an empty list is still stored; a list key holding JSON
						// null passes has but makes getJSONArray throw.
						if (jsonObject.has(LIST)) {
							JSONArray timePeriods = jsonObject.getJSONArray(LIST);
							if (timePeriods != null) {
								int size = timePeriods.length();
								for (int i = 0; i < size; i++) {
									JSONObject timePeriod = timePeriods.getJSONObject(i);
									// All six fields are required on every rule; one missing field
									// throws and discards the partly built list.
									String startTime = timePeriod.getString(START_TIME);
									String endTime = timePeriod.getString(END_TIME);
									int opts = timePeriod.getInt(OPTS);
									int id = timePeriod.getInt(ID);
									String days = timePeriod.getString(DAYS);
									int status = timePeriod.getInt(STATUS);
									TimeFamilyEntity police = new TimeFamilyEntity();
									police.setStartTime(startTime);
									police.setEndTime(endTime);
									police.setDays(days);
									police.setOpts(opts);
									police.setId(id);
									police.setStatus(status);
									polices.add(police);
								}
							}
						}
						result.put(LIST, polices);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Each list entry carries its own ret, separate from the top-level ret, alongside its token
	 * and id.
	 */
	public Map<String, Object> updateFamilyTimePeriodJsonParse2(RetObj obj) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (obj != null && obj.getObj() != null) {
			String info = obj.getObj().toString();
			if (!StringUtil.isEmpty(info)) {
				try {
					JSONObject jsonObject = new JSONObject(info);
					int ret = jsonObject.getInt("ret");
					result.put("ret", ret);
					String msg = jsonObject.getString("msg");
					result.put("msg", msg);
					if (ret == 0) {
						ArrayList<TimeFamilyAddResultEntity> entities = new ArrayList<TimeFamilyAddResultEntity>();
						if (jsonObject.has(LIST)) {
							JSONArray array = jsonObject.getJSONArray(LIST);
							if (array != null) {
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									TimeFamilyAddResultEntity entity = new TimeFamilyAddResultEntity();
									entity.setToken(json.getInt(TOKEN));
									entity.setRet(json.getInt("ret"));
									entity.setId(json.getInt(ID));
									entities.add(entity);
								}
							}
						}
						result.put(LIST, entities);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
