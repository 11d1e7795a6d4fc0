/*
 * Models visited-site records parsed from JSON into a CommonListEntity list, plus a separate
 * payload shape used when adding a site. WebRecordEntity maps the record fields and also carries
 * an icon that has no explicit JSON name. WebRecordAddEntity maps the fields sent on add, with
 * both a parent-chosen type and a server category id.
 */
package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

import java.io.Serializable;

/**
 * 
 * 网址记录实体类集合
 * 
 */
public class WebRecordListEntity extends CommonListEntity<WebRecordListEntity.WebRecordEntity> {

	private static final long serialVersionUID = 1L;
	
	/*json数据解析类*/
	public class WebRecordEntity implements Serializable {
		
		private static final long serialVersionUID = 1L;

		@SerializedName("url")
		private String url; 
		
		@SerializedName("name")
		private String name; 
		
		/**
		 * Kept as the raw visit_time string from JSON; no date parsing happens here.
		 */
		@SerializedName("visit_time")
		private String VisitedTime; 
	
		@SerializedName("type")
		private String typeName; 
	
		@SerializedName("num")
		private int visitedNumber; 
	
		/**
		 * allowed is an int from JSON rather than a boolean, and this class gives no meaning to
		 * its values.
		 */
		@SerializedName("allowed")
		private int allowed;
		
		//是否是黑名单
		@SerializedName("is_black")
		private int isBlack; 
		
		//使用时长
		@SerializedName("used_time")
		private int usedTime; 
	

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}
		
		/**
		 * Without SerializedName, Gson binds this only to a JSON field literally named icon;
		 * otherwise it must be set in code.
		 */
		private String icon;
		
		/**
		 * Sets only url, name and visit time, so the int fields stay 0 and typeName and icon stay
		 * null. Because the class is not static, new needs an enclosing WebRecordListEntity, as in
		 * list.new WebRecordEntity(url, name, time).
		 */
		public WebRecordEntity(String url, String name, String visitedTime) {
			super();
			this.url = url;
			this.name = name;
			VisitedTime = visitedTime;
		}
		
		
		public String getUrl() {
			return url;
		}


		public void setUrl(String url) {
			this.url = url;
		}


		public String getName() {
			return name;
		}


		public void setName(String name) {
			this.name = name;
		}


		public String getVisitedTime() {
			return VisitedTime;
		}


		public void setVisitedTime(String visitedTime) {
			VisitedTime = visitedTime;
		}


		public String getTypeName() {
			return typeName;
		}


		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}


		public int getVisitedNumber() {
			return visitedNumber;
		}


		public void setVisitedNumber(int visitedNumber) {
			this.visitedNumber = visitedNumber;
		}


		public int getAllowed() {
			return allowed;
		}


		public void setAllowed(int allowed) {
			this.allowed = allowed;
		}


		public int getIsBlack() {
			return isBlack;
		}


		public void setIsBlack(int isBlack) {
			this.isBlack = isBlack;
		}


		public int getUsedTime() {
			return usedTime;
		}


		public void setUsedTime(int usedTime) {
			this.usedTime = usedTime;
		}
	}
	
	//添加时候用的json 
	public static class WebRecordAddEntity{

		@SerializedName("url")
		private String url; 
		
		@SerializedName("allowed")
		private int allowed; 
		
		@SerializedName("visit_time")
		private String VisitedTime; 
		
		@SerializedName("type")
		private int typeId;		//家长自己添加时的类型
		
		@SerializedName("prevent_id")
		private int preventTypeId; //服务器端分类的类型
		

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getAllowed() {
			return allowed;
		}

		public void setAllowed(int allowed) {
			this.allowed = allowed;
		}

		public String getVisitedTime() {
			return VisitedTime;
		}

		public void setVisitedTime(String visitedTime) {
			VisitedTime = visitedTime;
		}
		
		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public int getPreventTypeId() {
			return preventTypeId;
		}

		public void setPreventTypeId(int preventTypeId) {
			this.preventTypeId = preventTypeId;
		}

		/**
		 * Lists only url, allowed and visit time, leaving typeId and preventTypeId out of the
		 * text.
		 */
		@Override
		public String toString() {
			return "WebRecordAddEntity [url=" + url + ", allowed=" + allowed
					+ ", VisitedTime=" + VisitedTime + "]";
		}
		
		

	}
}
