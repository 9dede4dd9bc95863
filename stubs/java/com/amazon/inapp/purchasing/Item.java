/*
 * Stand-in for Amazon in-app purchasing v1 (a billing service, not served by any registry):
 * an item that the store sells.
 */
package com.amazon.inapp.purchasing;

public class Item {
	private final String sku;
	private final String price;

	Item(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return sku + " " + price;
	}
}
