package com.melsarel.app.market.lib.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A second-level category found by its name (categoryget reply).
 */
public class AppMarketSecondCategoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;
}
