/*
 * Local database model for one filter keyword, read by Gson from the JSON field keyword; toString
 * puts a label before it.
 */
package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.base.utils.database.AbstractBaseModel;

public class WebKeywordsLocalEntity extends AbstractBaseModel {

	@SerializedName("keyword")
	private String webKeywords;

	public String getWebKeywords() {
		return webKeywords;
	}

	public void setWebKeywords(String webKeywords) {
		this.webKeywords = webKeywords;
	}

	@Override
	public String toString() {
		return "关键字:" + webKeywords;
	}

}
