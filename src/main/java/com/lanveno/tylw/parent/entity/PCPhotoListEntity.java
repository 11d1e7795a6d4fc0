package com.lanveno.tylw.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

import java.io.Serializable;

/**
 * One page of remote screenshots of a PC client.
 */
public class PCPhotoListEntity extends CommonListEntity<PCPhotoListEntity.PCPhotoEntity> {

	private static final long serialVersionUID = 1L;

	public int getListSize() {
		return getList() == null ? 0 : getList().size();
	}

	/**
	 * A screenshot: picture and thumbnail urls and when it was taken.
	 */
	public static class PCPhotoEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		@SerializedName("big_pic_url")
		private String bigPicUrl;

		@SerializedName("thumb_pic_url")
		private String thumbPicUrl;

		@SerializedName("date_time")
		private String createTime;

		public String getBigPicUrl() {
			return bigPicUrl;
		}

		public void setBigPicUrl(String bigPicUrl) {
			this.bigPicUrl = bigPicUrl;
		}

		public String getThumbPicUrl() {
			return thumbPicUrl;
		}

		public void setThumbPicUrl(String thumbPicUrl) {
			this.thumbPicUrl = thumbPicUrl;
		}

		public String getCreateTime() {
			return createTime;
		}
	}
}
