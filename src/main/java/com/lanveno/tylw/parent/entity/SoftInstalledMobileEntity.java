package com.lanveno.tylw.parent.entity;

/**
 * An app installed on a child phone with its audit flag, use time and list state.
 */
public class SoftInstalledMobileEntity {

	private int id;
	private String title;
	private String iconUrl;
	private String packagename;
	private int auditFlag;
	/** Install time. */
	private String installTimel;
	private int softType;
	private String typeName;
	private int usedTime;
	private int status;
	/** Switch state in the list. */
	private boolean checked;
	/** Selected for a batch action. */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public int getAuditFlag() {
		return auditFlag;
	}

	public void setAuditFlag(int auditFlag) {
		this.auditFlag = auditFlag;
	}

	public void setInstallTimel(String installTimel) {
		this.installTimel = installTimel;
	}

	public void setSoftType(int softType) {
		this.softType = softType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(int usedTime) {
		this.usedTime = usedTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
