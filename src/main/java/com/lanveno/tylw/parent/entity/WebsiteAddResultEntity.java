package com.lanveno.tylw.parent.entity;

/**
 * The server's answer for one website added to a list.
 */
public class WebsiteAddResultEntity {

	private String url;
	private int ret;
	private String msg;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
