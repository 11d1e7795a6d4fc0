package com.lanveno.tylw.parent.entity;

/**
 * A website of the black or white list.
 */
public class WebsiteBlackWhiteEntity extends CheckItemEntity {

	private String url;
	private String name;
	private String type;
	private String icon;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
