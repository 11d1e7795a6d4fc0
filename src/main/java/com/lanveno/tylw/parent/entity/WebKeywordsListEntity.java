package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

/**
 * One page of the filtered keywords.
 */
public class WebKeywordsListEntity extends CommonListEntity<WebKeywordsListEntity.WebKeywordsEntity> {

	private static final long serialVersionUID = 1L;

	/**
	 * A filtered keyword and its filter mode. The keyword is its key.
	 */
	public static class WebKeywordsEntity implements EditableEntity {

		@SerializedName("keyword")
		private String keywords;

		@SerializedName("filter_mode")
		private int filterMode;

		private boolean isCheck = false;

		public String getKeywords() {
			return keywords;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}

		public int getFilterMode() {
			return filterMode;
		}

		public void setFilterMode(int filterMode) {
			this.filterMode = filterMode;
		}

		@Override
		public boolean isCheck() {
			return isCheck;
		}

		@Override
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		@Override
		public String getPrimaryKey() {
			return keywords;
		}
	}

	/**
	 * A keyword to add or remove, as sent to the server; the keyword is the key pushed to the
	 * child device.
	 */
	public static class WebKeywordsUpdateEntity implements PrimaryEntity {

		@SerializedName("keyword")
		private String keywords;

		@SerializedName("filter_mode")
		private int filterMode;

		public String getKeywords() {
			return keywords;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}

		public void setFilterMode(int filterMode) {
			this.filterMode = filterMode;
		}

		@Override
		public String getPrimaryKey() {
			return keywords;
		}
	}
}
