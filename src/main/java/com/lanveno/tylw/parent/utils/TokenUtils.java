package com.lanveno.tylw.parent.utils;

import com.lanveno.tylw.parent.entity.TokensEntity;

/**
 * access_token 管理.
 */
public class TokenUtils {

	public static TokenUtils libTokenUtils;
	private TokensEntity weiboToken;
	
	public TokenUtils() {
		weiboToken = new TokensEntity();
	}

	public static TokenUtils getInstance() {
		if (libTokenUtils == null)
			libTokenUtils = new TokenUtils();
		return libTokenUtils;
	}

	public void setWeiBoTokens(TokensEntity token) {
		this.weiboToken = token;
	}

	/**
	 * 获取token.
	 */
	public TokensEntity getWeiBoToken(){
		return weiboToken;
	}

}
