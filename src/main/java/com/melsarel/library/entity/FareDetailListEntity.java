package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The feature switches of a service package. Gson fills the "list" rows; each row names one
 * parameter, its value and the client kind it applies to.
 */
public class FareDetailListEntity extends CommonListEntity<FareDetailListEntity.FareDetailEntity> {

	private static final long serialVersionUID = 1L;

	/**
	 * One package parameter, e.g. "soft_mgr" with value "1".
	 */
	public static class FareDetailEntity {

		@SerializedName("fare_param")
		private String fareParam;

		@SerializedName("fare_value")
		private String fareValue;

		/** 0 applies to both client kinds, otherwise to the one named. */
		@SerializedName("control_type")
		private int controlType;

		public String getFareParam() {
			return fareParam;
		}

		public String getFareValue() {
			return fareValue;
		}

		public int getControlType() {
			return controlType;
		}
	}
}
