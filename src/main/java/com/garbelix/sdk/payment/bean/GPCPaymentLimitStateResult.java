/*
 * Mutable result of a purchase-limit check. The flag, the message and the limitation are set
 * independently, so isLimit and getLimitation can disagree unless the caller sets both.
 */
package com.garbelix.sdk.payment.bean;

public class GPCPaymentLimitStateResult {
	private boolean limit;
	private String message;
	private GPCPaymentPurchaseLimitation limitation;

	public GPCPaymentPurchaseLimitation getLimitation() {
		return limitation;
	}

	public String getMessage() {
		return message;
	}

	public boolean isLimit() {
		return limit;
	}

	public void setLimit(boolean isLimit) {
		this.limit = isLimit;
	}

	public void setLimitation(GPCPaymentPurchaseLimitation limitation) {
		this.limitation = limitation;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
