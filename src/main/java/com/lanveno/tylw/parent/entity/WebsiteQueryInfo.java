/*
 * Gson target for website lookup results, mapping url, name, type and type_name onto its fields.
 */
package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 查询网站信息的实体类
 *
 * 网址 名称，类型 类型名称一一对应
 *
 */
public class WebsiteQueryInfo {


	/**
	 * Default for webType. An object built without setting the type, or parsed from JSON that
	 * lacks type while Gson runs the implicit no-arg constructor, reads as 0.
	 */
	private final static int UNKNOWN_TYPE_ID = 0;
	@SerializedName("url")
	private String websiteUrl;
	@SerializedName("name")
	private String websiteName;
	@SerializedName("type")
	private int webType = UNKNOWN_TYPE_ID;
	@SerializedName("type_name")
	private String webTypeName;

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public String getWebsiteName() {
		return websiteName;
	}

	public void setWebsiteName(String websiteName) {
		this.websiteName = websiteName;
	}

	public int getWebType() {
		return webType;
	}

	public void setWebType(int webType) {
		this.webType = webType;
	}

	public String getWebTypeName() {
		return webTypeName;
	}

	public void setWebTypeName(String webTypeName) {
		this.webTypeName = webTypeName;
	}

}
