/*
 * Holds a list of web categories shown for filtering, each item carrying names in three language
 * variants, a numeric id and a selection flag. The list type comes from CommonListEntity, and each
 * item meets the EditableEntity contract by exposing its check state and its id as a string
 * primary key.
 */
package com.lanveno.tylw.parent.entity;

import com.melsarel.library.entity.CommonListEntity;

/**
 *
 * 信息过滤显示的分类实体类
 *
 */
public class WebCategoryShowListEntity extends CommonListEntity<WebCategoryShowListEntity.WebCategoryShowEntity> {

	private static final long serialVersionUID = 1L;

	public static class WebCategoryShowEntity implements EditableEntity{
		
		private String categoryNameTW;
		private String categoryName;
		private String categoryNameEN;
		private int categoryId;

		/**
		 * Starts false, so each newly built item is unselected until setCheck is called.
		 */
		private boolean isCheck = false;

		public String getCategoryNameTW() {
			return categoryNameTW;
		}

		public void setCategoryNameTW(String categoryNameTW) {
			this.categoryNameTW = categoryNameTW;
		}

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public String getCategoryNameEN() {
			return categoryNameEN;
		}

		public void setCategoryNameEN(String categoryNameEN) {
			this.categoryNameEN = categoryNameEN;
		}

		public int getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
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
			// The key is the decimal text of categoryId; for example, id 12 gives "12", so two
			// items with the same id share one key.
			return String.valueOf(categoryId);
		}

	}
}
