package com.lanveno.tylw.parent.entity;

/**
 * A filtered keyword and when it was added.
 */
public class WebsiteKeywordEntity extends CheckItemEntity {

	private String keyword;
	private String datetime;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
