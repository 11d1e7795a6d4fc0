package com.lanveno.tylw.parent.entity;

import java.io.Serializable;

/**
 * A website the child visited: name, category, visit count and time, last visit and its
 * black list state.
 */
public class WebsiteRecordEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int bindId;
	private String url;
	private String name;
	private String icon;
	private String type;
	/** Visit count. */
	private int time;
	/** Visit time. */
	private int timeLength;
	/** Last visit. */
	private String datetime;
	private int allowed;
	/** 1 when blacklisted. */
	private int black;
	private int blackType;
	private int accessFlag;

	public void setId(int id) {
		this.id = id;
	}

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getAllowed() {
		return allowed;
	}

	public void setAllowed(int allowed) {
		this.allowed = allowed;
	}

	public int getBlack() {
		return black;
	}

	public void setBlack(int black) {
		this.black = black;
	}

	public int getBlackType() {
		return blackType;
	}

	public void setBlackType(int blackType) {
		this.blackType = blackType;
	}

	public void setAccessFlag(int accessFlag) {
		this.accessFlag = accessFlag;
	}
}
