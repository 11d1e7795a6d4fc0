package com.lanveno.tylw.parent.entity;

/**
 * A premium (VIP) function shown in the products list.
 */
public class ProductsVipEntity {

	private String title;
	private String desc;
	private String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
