/*
 * Reads OEM branding and account settings from server replies, saves them through
 * shared-preference helpers on the given Context, and returns a map of ret and msg.
 * getOemInfoJsonParse pairs each reply field with a fallback, mostly an app string resource,
 * through StringUtil.getIsNullDefaultValue before saving it. getOemTypeJsonParse also returns
 * oem_type in the map and caches the product, parent-node type and owner numbers. Both methods
 * read values with JsonUtils.getJsonValue on the raw text rather than building a JSONObject.
 */
package com.melsarel.library.json.parse;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.R;
import com.melsarel.library.util.FareSharedPreference;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * OEM相关Json
 * 
 * 
 */
public class OemInfoJsonParse extends RetStatus {

	public final static String OEM_NAME = "oem_name";

	/**
	 * These keys are read from the OEM info reply. Note that ONEKEY_NAME reads the key
	 * "m_lock_text".
	 */
	public final static String M_LICENSE = "m_license";
	public final static String REMINDER = "reminder";
	public final static String M_DECLARE = "m_declare";
	public final static String PRODUCT_BUY_INFO = "product_buy_info";
	public final static String M_BUY_INFO = "m_buy_info";
	public final static String COPYRIGHT = "copyright";
	public final static String COPYRIGHT_2 = "copyright_2";
	public final static String WEBSITE = "website";
	public final static String HOME_URL = "home_url";
	public final static String SCHOOL_URL = "school_url";
	public final static String WEBBO_URL = "webbo_url";
	public final static String WEBXIN_URL = "webxin_url";
	public final static String STATE = "state";
	public final static String ONEKEY_NAME = "m_lock_text";
	public final static String BUY_CODE = "buy_code";
	public final static String BUY_PHONE = "buy_phone";
	public final static String DOWNLOAD_PAGE="download_page";
	/**
	 * product_id, owner and isp_belong are read only by getOemTypeJsonParse.
	 */
	private final static String PRODUCT_ID = "product_id";
	public final static String OEM_TYPE = "oem_type";
	
	public final static String INVITE_URL = "m_invite_url";
	public final static String SHARE_URL = "m_share_url";
	private final static String OWNER = "owner";
	/**父节点运营商种类*/
	private final static String ParentNodeOemType = "isp_belong";
	

	/**
	 * Nothing here catches exceptions. A null result.getObj() returns an empty map. If the ret,
	 * reminder or state text is not numeric, a NumberFormatException reaches the caller, and any
	 * preferences written before that point stay written.
	 */
	public Map<String, Object> getOemInfoJsonParse(Context context, RetObj result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		if (result.getObj() != null) {
			String json = result.getObj().toString();
			System.out.println("oem信息"+json);
			
			int ret = Integer.parseInt(JsonUtils.getJsonValue(json,
					"ret"));
			String msg = JsonUtils.getJsonValue(json, "msg");
			resultMap.put("ret", ret);
			resultMap.put("msg", msg);
			// For any ret other than 0, no preference changes and the map holds only ret and msg.
			if (ret == 0) {
				OemConstantSharedPreference.setOemName(context, StringUtil
						.getIsNullDefaultValue(JsonUtils.getJsonValue(json,
								OEM_NAME), context
								.getString(R.string.application_name)));
				OemConstantSharedPreference.setLicenceAddress(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, M_LICENSE), context
								.getString(R.string.str_company_licence_net)));
				// The reminder is stored as an int, so whichever text is chosen, reply value or
				// str_fare_expiration_reminder, must parse as an integer.
				OemConstantSharedPreference.setFareDate(context, Integer
						.valueOf(StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, REMINDER), context
								.getString(R.string.str_fare_expiration_reminder))));
				// The fallback passed here is the three duty strings joined in the order
				// str_duty00, str_duty01, str_duty02.
				OemConstantSharedPreference.setDutyAgreement(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, M_DECLARE), context
								.getString(R.string.str_duty00)
								+ context.getString(R.string.str_duty01)
								+ context.getString(R.string.str_duty02)));
				OemConstantSharedPreference.setOrderInfo(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, PRODUCT_BUY_INFO), context
								.getString(R.string.str_order_desc)));
				OemConstantSharedPreference.setOperators(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, COPYRIGHT), context
								.getString(R.string.str_company_dianxin)));
				OemConstantSharedPreference.setCompany(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, COPYRIGHT_2), context
								.getString(R.string.str_technical_support_company)));
				OemConstantSharedPreference.setCompanyAddress(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, WEBSITE), context
								.getString(R.string.str_web_default)));
				OemConstantSharedPreference.setFamilyAddress(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, HOME_URL), context
								.getString(R.string.str_web_site_home)));
				OemConstantSharedPreference.setSchoolAddress(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, SCHOOL_URL), context
								.getString(R.string.str_web_site_school)));
				OemConstantSharedPreference.setWeiboAddress(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, WEBBO_URL), context
								.getString(R.string.str_weibo_address)));
				OemConstantSharedPreference.setWeixinAddress(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, WEBXIN_URL), context
								.getString(R.string.str_weixin_address)));
				// The fallback for state is the text "1", which Integer.valueOf turns into 1.
				OemConstantSharedPreference.setOemSate(context,
						Integer.valueOf(StringUtil.getIsNullDefaultValue(
								JsonUtils.getJsonValue(json, STATE),
								String.valueOf(1))));
				OemConstantSharedPreference.setOneKeyName(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, ONEKEY_NAME), context
								.getString(R.string.str_onekey_screen)));
				// Order content and order phone are given null as their fallback rather than a
				// string resource.
				OemConstantSharedPreference.setOrderContent(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, BUY_CODE), null));
				OemConstantSharedPreference.setOrderPhone(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, BUY_PHONE), null));
				
				// The download page is stored exactly as getJsonValue returns it, with no
				// fallback.
				String url = JsonUtils.getJsonValue(json, DOWNLOAD_PAGE);
				OemConstantSharedPreference.setClentDownLoadPath(context, url);
				
				OemConstantSharedPreference.setInviteFriendUrl(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, INVITE_URL), context
								.getString(R.string.str_invite_friend_path)));
				OemConstantSharedPreference.setShareFriendUrl(context,
						StringUtil.getIsNullDefaultValue(JsonUtils
								.getJsonValue(json, SHARE_URL), context
								.getString(R.string.str_share_friend_path)));
				
				
			}
		}
		return resultMap;
	}
	
	/**
	 * Unlike getOemInfoJsonParse, everything here sits inside a catch of Exception. A non-numeric
	 * ret or cached number is printed, and the partly filled map is returned.
	 */
	public Map<String, Object> getOemTypeJsonParse(Context context, RetObj result) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			if (result.getObj() != null) {
				String json = result.getObj().toString();
				System.out.println("oem==="+json);

				int ret = Integer.parseInt(JsonUtils.getJsonValue(json,
						"ret"));
				String msg = JsonUtils.getJsonValue(json, "msg");
				resultMap.put("ret", ret);
				resultMap.put("msg", msg);
				if (ret == 0) {
					// oem_type goes into the map before the caches are written, so it survives a
					// later failure.
					resultMap.put(OEM_TYPE, JsonUtils.getJsonValue(json, OEM_TYPE));
					/**缓存运营商种类*/
					LibConstantSharedPreference.setAccountVersion(context,
							Integer.valueOf(JsonUtils.getJsonValue(json, PRODUCT_ID)));
					// Each Integer.valueOf throws on missing or non-numeric text. The caches are
					// written in order, so a failure on isp_belong keeps the account version
					// already saved and skips the owner.
					LibConstantSharedPreference.setParentNodeOemType(context,
							Integer.valueOf(JsonUtils.getJsonValue(json, ParentNodeOemType)));
					
					FareSharedPreference.setOwner(context, Integer.valueOf(JsonUtils
							.getJsonValue(json, OWNER)));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	
}
