package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

import java.io.Serializable;

/**
 * One page of PC program use records.
 */
public class PCSoftwareRecordListEntity extends CommonListEntity<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> {

	private static final long serialVersionUID = 1L;

	/**
	 * A PC program the child used: program data, category, last use, use time and count, and
	 * whether it is blacklisted.
	 */
	public static class PCSoftwareRecordEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		@SerializedName("soft_name")
		private String softName;

		@SerializedName("proc_name")
		private String processName;

		@SerializedName("db_name")
		private String dbName;

		@SerializedName("sha1")
		private String hash;

		@SerializedName("path")
		private String path;

		@SerializedName("author")
		private String author;

		@SerializedName("type")
		private String type;

		@SerializedName("typeid")
		private int typeId;

		@SerializedName("visit_time")
		private String lastVisitTime;

		@SerializedName("used_time")
		private int usedTime;

		@SerializedName("num")
		private int visitedNumber;

		/** 1 when blacklisted. */
		@SerializedName("is_black")
		private int isBlack;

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

		public String getPath() {
			return path;
		}

		public String getAuthor() {
			return author;
		}

		public String getType() {
			return type;
		}

		public int getTypeId() {
			return typeId;
		}

		public String getLastVisitTime() {
			return lastVisitTime;
		}

		public int getUsedTime() {
			return usedTime;
		}

		public int getVisitedNumber() {
			return visitedNumber;
		}

		public int getIsBlack() {
			return isBlack;
		}

		public void setIsBlack(int isBlack) {
			this.isBlack = isBlack;
		}
	}
}
