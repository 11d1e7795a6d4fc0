package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Version upgrade information from the server: latest version, download url, checks and
 * whether the upgrade is mandatory.
 */
public class VersionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("latest_version")
	private String latestVersion;

	@SerializedName("update_url")
	private String updateUrl;

	@SerializedName("description")
	private String description;

	@SerializedName("file_md5")
	private String fileMd5;

	@SerializedName("signature")
	private String signature;

	/** 1 for a patch package, 0 for a full apk. */
	@SerializedName("package_type")
	private int packageType;

	@SerializedName("parent_mandatory_cmd")
	private int parentMandatoryCmd;

	@SerializedName("child_mandatory_cmd")
	private int childMandatoryCmd;

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public String getSignature() {
		return signature;
	}

	public int getPackageType() {
		return packageType;
	}

	public int getParentMandatoryCmd() {
		return parentMandatoryCmd;
	}

	public int getChildMandatoryCmd() {
		return childMandatoryCmd;
	}
}
