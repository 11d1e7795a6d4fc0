package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Remote screenshot settings of a PC client.
 */
public class PCPhotoSettingEntity {

	/** 1 when screenshots are on. */
	@SerializedName("switch")
	private int status;

	public int getStatus() {
		return status;
	}
}
