package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An app of a child phone in the lock-time list; flag 1 marks it as chosen on the server.
 * Gson fills it from the server list.
 */
public class SoftLockUsedMobileEntity {

	@SerializedName("id")
	private int id;

	@SerializedName("soft_name")
	private String softName;

	@SerializedName("icon_url")
	private String iconUrl;

	@SerializedName("type_name")
	private String typeName;

	@SerializedName("used_time")
	private int usedTime;

	@SerializedName("flag")
	private int flag;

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

	public String getSoftName() {
		return softName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getUsedTime() {
		return usedTime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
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
