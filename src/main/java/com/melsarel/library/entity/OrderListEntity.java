package com.melsarel.library.entity;

import java.util.List;

/**
 * An orderable package with its price options.
 */
public class OrderListEntity {

	private int packageId;
	private String packageName;
	private String remark;
	private int enabled;
	private int packageType;
	private List<OrderPriceEntity> orderPriceList;

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public List<OrderPriceEntity> getOrderPriceList() {
		return orderPriceList;
	}

	public void setOrderPriceList(List<OrderPriceEntity> orderPriceList) {
		this.orderPriceList = orderPriceList;
	}
}
