/*
 * Stand-in for Amazon in-app purchasing v1 (a billing service, not served by any registry):
 * the receipt of a paid purchase.
 */
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String purchaseToken;

	Receipt(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
