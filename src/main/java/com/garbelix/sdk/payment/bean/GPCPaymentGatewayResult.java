/*
 * Mutable result that pairs a user id, a game item and a delivery state, filled through setters;
 * the delivery state is read through deliveryState() rather than a get-prefixed getter.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;

public class GPCPaymentGatewayResult {
	private String userId;
	private GPCGameItem item;
	private GPCPaymentDeliveryState deliveryState;

	public GPCPaymentDeliveryState deliveryState() {
		return deliveryState;
	}

	public GPCGameItem getItem() {
		return item;
	}

	public String getUserId() {
		return userId;
	}

	public void setDeliveryState(GPCPaymentDeliveryState deliveryState) {
		this.deliveryState = deliveryState;
	}

	public void setItem(GPCGameItem item) {
		this.item = item;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
