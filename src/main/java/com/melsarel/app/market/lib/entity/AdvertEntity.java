package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An advertisement image of the market (ad/get reply, under "imgs").
 */
public class AdvertEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("img_url")
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
