package com.lanveno.tylw.parent.entity;

/**
 * A verification mail to send to a new bind address.
 */
public class EmailEntity {

	private String username;
	private String email;
	private String title;
	private String content;
	/** Sender name shown in the mail. */
	private String fromName;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getFrom_name() {
		return fromName;
	}

	public void setFrom_name(String fromName) {
		this.fromName = fromName;
	}
}
