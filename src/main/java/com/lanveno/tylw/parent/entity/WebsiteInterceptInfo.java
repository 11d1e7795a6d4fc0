/*
 * Gson target for a website intercept result: flag maps to permit, remark to preventType, typeid
 * to typeId and prevent_id to preventTypeId, so the Java names differ from the JSON keys. No
 * validation is done, so missing keys leave the ints at 0 and the string null.
 */
package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

public class WebsiteInterceptInfo {
	
	@SerializedName("flag")
	private int permit;
	
	@SerializedName("remark")
	private String preventType;
	
	@SerializedName("typeid")
	private int typeId;
	
	@SerializedName("prevent_id")
	private int preventTypeId;

	public int getPermit() {
		return permit;
	}

	public void setPermit(int permit) {
		this.permit = permit;
	}

	public String getPreventType() {
		return preventType;
	}

	public void setPreventType(String preventType) {
		this.preventType = preventType;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getPreventTypeId() {
		return preventTypeId;
	}

	public void setPreventTypeId(int preventTypeId) {
		this.preventTypeId = preventTypeId;
	}
	
}
