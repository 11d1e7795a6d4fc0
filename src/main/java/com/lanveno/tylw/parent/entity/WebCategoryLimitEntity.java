package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ids of the website categories the parent has blocked.
 */
public class WebCategoryLimitEntity {

	@SerializedName("limit")
	private List<Integer> categoryIdList;

	public List<Integer> getCategoryIdList() {
		return categoryIdList;
	}

	public void setCategoryIdList(List<Integer> categoryIdList) {
		this.categoryIdList = categoryIdList;
	}
}
