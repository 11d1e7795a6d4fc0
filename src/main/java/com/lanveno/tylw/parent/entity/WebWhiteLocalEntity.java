/*
 * Local database model for one whitelisted URL; toString puts a whitelist label before the URL.
 */
package com.lanveno.tylw.parent.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

public class WebWhiteLocalEntity extends AbstractBaseModel {

	private String whiteUrl;

	public String getWhiteUrl() {
		return whiteUrl;
	}

	public void setWhiteUrl(String whiteUrl) {
		this.whiteUrl = whiteUrl;
	}

	@Override
	public String toString() {
		return "白名单:" + whiteUrl;
	}

}
