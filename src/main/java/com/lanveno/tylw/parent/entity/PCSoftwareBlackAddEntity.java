package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A PC program to add to the black list, as sent to the server.
 */
public class PCSoftwareBlackAddEntity {

	@SerializedName("soft_name")
	private String softname;

	@SerializedName("proc_name")
	private String processName;

	@SerializedName("db_name")
	private String dbName;

	@SerializedName("sha1")
	private String hash;

	@SerializedName("path")
	private String installedPath;

	@SerializedName("author")
	private String author;

	@SerializedName("type")
	private String type;

	@SerializedName("typeid")
	private int typeId;

	@SerializedName("add_time")
	private String addTime;

	public void setSoftname(String softname) {
		this.softname = softname;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setInstalledPath(String installedPath) {
		this.installedPath = installedPath;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
