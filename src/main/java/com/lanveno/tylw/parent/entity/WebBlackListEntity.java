package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

/**
 * One page of the website black (or white) list.
 */
public class WebBlackListEntity extends CommonListEntity<WebBlackListEntity.WebBlackEntity> {

	private static final long serialVersionUID = 1L;

	/**
	 * A listed website: url, category id and category name. The url is its key.
	 */
	public static class WebBlackEntity implements EditableEntity {

		@SerializedName("url")
		private String url;

		@SerializedName("type")
		private int categoryId;

		@SerializedName("type_name")
		private String type;

		private boolean isCheck = false;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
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
			return url;
		}
	}

	/**
	 * A website to add to or remove from the list, as sent to the server; the url is the key
	 * pushed to the child device.
	 */
	public static class WebBlackAddEntity implements PrimaryEntity {

		@SerializedName("url")
		private String url;

		@SerializedName("type")
		private int typeId;

		@SerializedName("type_name")
		private String type;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		@Override
		public String getPrimaryKey() {
			return url;
		}
	}
}
