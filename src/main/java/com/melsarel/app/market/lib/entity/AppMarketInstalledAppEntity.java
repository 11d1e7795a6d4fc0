package com.melsarel.app.market.lib.entity;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An app on the device: filled from the PackageManager for the installed list, or from the
 * server's update list (with the market's version and apk) and then the installed version.
 */
public class AppMarketInstalledAppEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	private String title;

	@SerializedName("package_name")
	private String packageName;

	@SerializedName("icon_url")
	private String iconUrl;

	@SerializedName("apk_url")
	private String apkUrl;

	/** version name of the market's apk */
	@SerializedName("version_code")
	private String versionCode;

	/** size for display, e.g. "12.5M" */
	@SerializedName("size")
	private String size;

	/** versionName installed on the device */
	private String currentVersionCode;

	/** -1 when the app is disabled (not passed by review) */
	private int reviewStatus;

	private transient Drawable icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCurrentVersionCode() {
		return currentVersionCode;
	}

	public void setCurrentVersionCode(String currentVersionCode) {
		this.currentVersionCode = currentVersionCode;
	}

	public int getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
