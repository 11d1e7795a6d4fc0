package com.melsarel.library.entity;

import java.io.Serializable;

/**
 * One package order: what is bought (package, price, validity) and the payment record
 * (order number, user, time, payment type, trade number).
 */
public class FareOrderDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String orderUser;
	private String orderTime;
	private int orderStatus;
	private String paymentType;
	private String tradeNo;
	private String tradeBuyer;
	private int fareId;
	private String fareMetaType;
	private String fareRemark;
	private float orderAmount;
	private int amountUnit;
	private int validTime;
	private int timeUnit;
	private String expTime;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderUser() {
		return orderUser;
	}

	public void setOrderUser(String orderUser) {
		this.orderUser = orderUser;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getTradeBuyer() {
		return tradeBuyer;
	}

	public void setTradeBuyer(String tradeBuyer) {
		this.tradeBuyer = tradeBuyer;
	}

	public int getFareId() {
		return fareId;
	}

	public void setFareId(int fareId) {
		this.fareId = fareId;
	}

	public String getFareMetaType() {
		return fareMetaType;
	}

	public void setFareMetaType(String fareMetaType) {
		this.fareMetaType = fareMetaType;
	}

	public String getFareRemark() {
		return fareRemark;
	}

	public void setFareRemark(String fareRemark) {
		this.fareRemark = fareRemark;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(float orderAmount) {
		this.orderAmount = orderAmount;
	}

	public int getAmountUnit() {
		return amountUnit;
	}

	public void setAmountUnit(int amountUnit) {
		this.amountUnit = amountUnit;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public int getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(int timeUnit) {
		this.timeUnit = timeUnit;
	}

	public String getExpTime() {
		return expTime;
	}

	public void setExpTime(String expTime) {
		this.expTime = expTime;
	}
}
