/*
 * Stand-in for the GetJar SDK (a billing service, not rebuilt here): the page shows the product
 * and sends the purchase result to the context's receiver. It answers unpaid unless
 * setPaying(true) was called.
 */
package com.getjar.sdk;

import android.app.AlertDialog;
import android.os.Bundle;

public class GetJarPage {
	public static final int RESULT_NOT_PURCHASED = 0;
	public static final int RESULT_PURCHASED = 1;
	public static final String PRODUCT_ID = "product_id";

	private static boolean paying = false;
	private final GetJarContext context;
	private String productId;
	private String productName;
	private String productDescription;
	private long amount;

	public GetJarPage(GetJarContext context) {
		this.context = context;
	}

	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public void setConsumableProduct(String id, String name, String description, long price, int icon) {
		productId = id;
		productName = name;
		productDescription = description;
		amount = price;
	}

	public void showPage() {
		new AlertDialog.Builder(context.activity).setTitle(productName)
				.setMessage(productDescription + " (" + amount + " GetJar Gold)").show();
		Bundle data = new Bundle();
		data.putString(PRODUCT_ID, productId);
		// Sent at once, before the page is closed; GetJar answers after the purchase.
		context.receiver.send(paying ? RESULT_PURCHASED : RESULT_NOT_PURCHASED, data);
	}
}
