package com.lanveno.tylw.parent.entity;

/**
 * An ad or notice pushed to the parent app; shown as a notification that opens its link.
 */
public class AdEntity {

	private int id;
	private int type;
	private String title;
	private String content;
	private String link;
	private String dateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
