package com.lanveno.tylw.parent.json.parse;

import com.lanveno.tylw.parent.entity.WebBlackListEntity;
import com.lanveno.tylw.parent.entity.WebCategoryLimitEntity;
import com.lanveno.tylw.parent.entity.WebCategoryListEntity;
import com.lanveno.tylw.parent.entity.WebKeywordsListEntity;
import com.lanveno.tylw.parent.entity.WebRecordListEntity;
import com.lanveno.tylw.parent.entity.WebsiteInterceptInfo;
import com.lanveno.tylw.parent.entity.WebsiteQueryInfo;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网址管理(黑白名单、关键字、分类限制、访问记录)的返回解析，实体放在结果的对应key下
 */
public class WebsiteManagerJsonParse extends ReflectTypeJsonParse {

	public static final String BLACK_WHITE_LIST = "black_white_list";
	public static final String KEYWORDS_LIST = "keywords_list";
	public static final String CATEGORY_LIST = "category_list";
	public static final String CATEGORY_LIMIT_LIST = "category_limit_list";
	public static final String RECORD_LIST = "record_list";
	public static final String WEBSITE_INFO_QUERY = "website_info_query";
	public static final String WEBSITE_ONLINE_CHECK = "website_online_check";
	/** 分类限制：服务器返回的被限制分类id，逗号分隔 */
	public static final String LIMIT = "limit";

	/** 黑白名单列表 → WebBlackListEntity */
	public Map<String, Object> blackWhiteListJsonParse(RetObj retObj) {
		return abstractJsonParse(retObj, WebBlackListEntity.class, BLACK_WHITE_LIST);
	}

	/** 添加或删除黑白名单 */
	public Map<String, Object> blackWhiteAddJsonParse(RetObj retObj) {
		return simpleMessage(retObj);
	}

	/** 关键字列表 → WebKeywordsListEntity */
	public Map<String, Object> keywordsListJsonParse(RetObj retObj) {
		return abstractJsonParse(retObj, WebKeywordsListEntity.class, KEYWORDS_LIST);
	}

	public Map<String, Object> keywordsAddJsonParse(RetObj retObj) {
		return simpleMessage(retObj);
	}

	public Map<String, Object> keywordsDeleteJsonParse(RetObj retObj) {
		return simpleMessage(retObj);
	}

	/** 网址库全部分类 → WebCategoryListEntity，每行为[id, 名称, 繁体名称, 英文名称] */
	public Map<String, Object> categoryListJsonParse(RetObj retObj) {
		return abstractJsonParse(retObj, WebCategoryListEntity.class, CATEGORY_LIST);
	}

	/**
	 * 被限制的分类 → WebCategoryLimitEntity；limit为逗号分隔的分类id，如"3,7,12"
	 */
	public Map<String, Object> categoryLimitListJsonParse(RetObj retObj) {
		Map<String, Object> map = simpleMessage(retObj);
		if (getAccessResult(map)) {
			List<Integer> ids = new ArrayList<Integer>();
			for (String id : getLimit(retObj).split(",")) {
				if (!StringUtil.isEmpty(id.trim())) {
					ids.add(Integer.parseInt(id.trim()));
				}
			}
			WebCategoryLimitEntity entity = new WebCategoryLimitEntity();
			entity.setCategoryIdList(ids);
			map.put(CATEGORY_LIMIT_LIST, entity);
		}
		return map;
	}

	/**
	 * 被限制的分类，保持服务器的文本形式(逗号分隔的id)放在limit下，用于本地保存
	 */
	public Map<String, Object> categoryLimitListLocalJsonParse(RetObj retObj) {
		Map<String, Object> map = simpleMessage(retObj);
		if (getAccessResult(map)) {
			map.put(LIMIT, getLimit(retObj));
		}
		return map;
	}

	public Map<String, Object> categoryLimitUpdateJsonParse(RetObj retObj) {
		return simpleMessage(retObj);
	}

	/** 网址访问记录 → WebRecordListEntity */
	public Map<String, Object> websiteRecordListJsonParse(RetObj retObj) {
		return abstractJsonParse(retObj, WebRecordListEntity.class, RECORD_LIST);
	}

	public Map<String, Object> websiteRecordAddJsonParse(RetObj retObj) {
		return simpleMessage(retObj);
	}

	/** 网址库中的网址信息 → WebsiteQueryInfo */
	public Map<String, Object> websiteInfoJsonParse(RetObj retObj) {
		return abstractJsonParse(retObj, WebsiteQueryInfo.class, WEBSITE_INFO_QUERY);
	}

	/** 联网检测网址 → WebsiteInterceptInfo */
	public Map<String, Object> websiteOnlineCheckJsonParse(RetObj retObj) {
		return abstractJsonParse(retObj, WebsiteInterceptInfo.class, WEBSITE_ONLINE_CHECK);
	}

	private String getLimit(RetObj retObj) {
		try {
			return new JSONObject(retObj.getObj().toString()).optString(LIMIT);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
