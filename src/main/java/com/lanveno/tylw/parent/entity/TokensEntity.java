package com.lanveno.tylw.parent.entity;

/**
 * A Sina Weibo access token and its expiry time in milliseconds.
 */
public class TokensEntity {

	private String accessToken;
	private long expireAt;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpireAt() {
		return expireAt;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}
}
