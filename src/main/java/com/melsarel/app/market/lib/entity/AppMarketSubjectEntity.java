package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * A topic (subject) of the market: read from the topic/get reply and kept in AppMarketSubjectDao
 * for the topic's app page. Field names are the table's columns.
 */
public class AppMarketSubjectEntity extends AbstractBaseModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;

	/** not named desc: the field name is a column, and DESC is an SQL keyword */
	@SerializedName("desc")
	private String description;

	@SerializedName("icon_url")
	private String iconUrl;

	/** number of apps in the topic */
	@SerializedName("count")
	private int count;

	@SerializedName("download_count")
	private int downloadCount;

	/** 0 marks a hot topic */
	@SerializedName("is_hot")
	private int isHot;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getCount() {
		return count;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public int getIsHot() {
		return isHot;
	}
}
