package com.bravalio.platform.android.newpay.model;

/**
 * The order that the pay windows fill: the pay method's own data and, once the pay server has taken
 * it, the order number.
 */
public class PayOrder {

	private String extraData;
	private String payMethodData;
	private String orderSn;

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getPayMethodData() {
		return payMethodData;
	}

	public void setPayMethodData(String payMethodData) {
		this.payMethodData = payMethodData;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

}
