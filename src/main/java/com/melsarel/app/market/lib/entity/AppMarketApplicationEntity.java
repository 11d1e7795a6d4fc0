package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An app of the market as the server lists it (apklist, topic and details replies): what the
 * lists and the detail page show, its download link and its recommendation flags.
 */
public class AppMarketApplicationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;

	@SerializedName("package_name")
	private String packageName;

	@SerializedName("icon_url")
	private String iconUrl;

	@SerializedName("apk_url")
	private String apkUrl;

	@SerializedName("desc")
	private String desc;

	@SerializedName("developers")
	private String developers;

	/** version name of the market's apk, compared as text with the installed versionName */
	@SerializedName("version_code")
	private String versionCode;

	@SerializedName("version_name")
	private String versionName;

	/** size for display, e.g. "12.5M" */
	@SerializedName("size")
	private String size;

	/** size in KB, compared with the 3G download limit */
	@SerializedName("size_value")
	private double sizeValue;

	@SerializedName("update_time")
	private String updateTime;

	@SerializedName("installed_count")
	private int installedCount;

	@SerializedName("ratings")
	private float ratings;

	/** 1 when the parent recommends the app to the child */
	@SerializedName("recom_parent")
	private int recomParent;

	/** 1 when the market itself recommends the app */
	@SerializedName("recom_sys")
	private int recomSys;

	@SerializedName("screen_shots")
	private ArrayList<ScreenShots> screenShots;

	/** One screenshot of the detail page. */
	public static class ScreenShots implements Serializable {

		private static final long serialVersionUID = 1L;

		@SerializedName("screen_url")
		private String screenUrl;

		public String getScreenUrl() {
			return screenUrl;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getPackageName() {
		return packageName;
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

	public String getDesc() {
		return desc;
	}

	public String getDevelopers() {
		return developers;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getSize() {
		return size;
	}

	public double getSizeValue() {
		return sizeValue;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getInstalledCount() {
		return installedCount;
	}

	public void setInstalledCount(int installedCount) {
		this.installedCount = installedCount;
	}

	public float getRatings() {
		return ratings;
	}

	public int getRecomParent() {
		return recomParent;
	}

	public void setRecomParent(int recomParent) {
		this.recomParent = recomParent;
	}

	public int getRecomSys() {
		return recomSys;
	}

	public ArrayList<ScreenShots> getScreenShots() {
		return screenShots;
	}
}
