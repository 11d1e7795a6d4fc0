package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An installed app as sent to the server in the update check (pack_list).
 */
public class AppBaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("package_name")
	private String packageName;

	@SerializedName("title")
	private String title;

	/** installed versionName */
	@SerializedName("version")
	private String version;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
