package com.lanveno.tylw.parent.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.PrimaryKey;

/**
 * An alarm about a child device (e.g. a blocked site or app), kept in the local database for
 * the parent user. Columns are the upper-cased field names.
 */
public class AlarmNotifyEntity extends AbstractBaseModel {

	/** Local row id. */
	@PrimaryKey
	private int id;
	/** Alarm id on the server. */
	private int warnId;
	private int clientType;
	private int type;
	private String dateTime;
	private String nick;
	private String content;
	private String detail;
	/** 0 unread, 1 read. */
	private int read;
	private String parentUsername;

	public int getId() {
		return id;
	}

	public int getWarnId() {
		return warnId;
	}

	public void setWarnId(int warnId) {
		this.warnId = warnId;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setParentUsername(String parentUsername) {
		this.parentUsername = parentUsername;
	}
}
