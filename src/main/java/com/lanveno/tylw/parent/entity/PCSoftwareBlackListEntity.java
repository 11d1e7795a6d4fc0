package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

/**
 * One page of the PC program black list.
 */
public class PCSoftwareBlackListEntity extends CommonListEntity<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> {

	private static final long serialVersionUID = 1L;

	/**
	 * A blacklisted PC program; its type holds the category name in Chinese, traditional Chinese
	 * and English. The file hash is its key.
	 */
	public static class PCSoftwareBlackEntity implements EditableEntity {

		@SerializedName("soft_name")
		private String softName;

		@SerializedName("proc_name")
		private String processName;

		@SerializedName("db_name")
		private String dbName;

		@SerializedName("sha1")
		private String hash;

		@SerializedName("path")
		private String installedPath;

		@SerializedName("author")
		private String author;

		@SerializedName("type")
		private String[] type;

		private boolean isCheck;

		public String getSoftName() {
			return softName;
		}

		public String getProcessName() {
			return processName;
		}

		public String getDbName() {
			return dbName;
		}

		public String getHash() {
			return hash;
		}

		public String getInstalledPath() {
			return installedPath;
		}

		public String getAuthor() {
			return author;
		}

		public String[] getType() {
			return type;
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
			return hash;
		}
	}
}
