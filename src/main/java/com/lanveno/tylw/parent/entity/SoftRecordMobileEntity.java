package com.lanveno.tylw.parent.entity;

import java.io.Serializable;

/**
 * A use record of an app on a child phone: app, category, use count and time, last use and
 * audit flag.
 */
public class SoftRecordMobileEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int bindId;
	private String name;
	private String packagename;
	private String icon;
	private String type;
	/** Use count. */
	private int time;
	/** Use time. */
	private int timeLength;
	private String lasttime;
	private int preventId;
	private int auditFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBindId() {
		return bindId;
	}

	public void setBindId(int bindId) {
		this.bindId = bindId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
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

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public int getPreventId() {
		return preventId;
	}

	public void setPreventId(int preventId) {
		this.preventId = preventId;
	}

	public int getAuditFlag() {
		return auditFlag;
	}

	public void setAuditFlag(int auditFlag) {
		this.auditFlag = auditFlag;
	}
}
