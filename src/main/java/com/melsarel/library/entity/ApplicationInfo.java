package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A child's app as the software audit lists it. Gson fills it from the keys id, title,
 * proc_name, icon_url and audit_flag; the parsers also set the public fields directly.
 */
public class ApplicationInfo {

	@SerializedName("id")
	public String serviceId;

	@SerializedName("title")
	public String title;

	/** Package (process) name of the app. */
	@SerializedName("proc_name")
	public String iconPackage;

	/** Icon path, relative to the service address. */
	@SerializedName("icon_url")
	public String imageUrl;

	/** Audit flag: 1 allowed; 3 cannot be changed by the parent. */
	@SerializedName("audit_flag")
	public int reviewStatus;
}
