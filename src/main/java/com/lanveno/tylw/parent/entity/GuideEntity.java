package com.lanveno.tylw.parent.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * A start page picture from the server with its display period, stored in the local
 * database once downloaded to savePath.
 */
public class GuideEntity extends AbstractBaseModel {

	private int id;
	private String picUrl;
	private String startTime;
	private String endTime;
	private long playTime;
	private String updateTime;
	private String backgroundColor;
	/** Local file of the downloaded picture. */
	private String savePath;

	public void setId(int id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
