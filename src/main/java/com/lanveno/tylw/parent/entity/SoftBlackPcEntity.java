package com.lanveno.tylw.parent.entity;

/**
 * A program on a PC client's black list, with its category name in three languages.
 */
public class SoftBlackPcEntity {

	private int id;
	private String softName;
	private String procName;
	private String dbName;
	private int typeid;
	private String sha1;
	private String path;
	private String author;
	private String typeCh;
	private String typeTw;
	private String typeEn;
	private String icon;
	private String addTime;
	private int active;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTypeCh() {
		return typeCh;
	}

	public void setTypeCh(String typeCh) {
		this.typeCh = typeCh;
	}

	public String getTypeTw() {
		return typeTw;
	}

	public void setTypeTw(String typeTw) {
		this.typeTw = typeTw;
	}

	public String getTypeEn() {
		return typeEn;
	}

	public void setTypeEn(String typeEn) {
		this.typeEn = typeEn;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
