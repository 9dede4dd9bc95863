/*
 * Stand-in for Amazon in-app purchasing v1 (a billing service, not served by any registry): the
 * store holds the items set by putItem and answers the registered observer on the main thread.
 * It answers unpaid: a purchase fails unless setPaying(true) was called.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {
	private static final Map<String, Item> items = new HashMap<String, Item>();
	private static final String userId = UUID.randomUUID().toString();
	private static BasePurchasingObserver observer = null;
	private static boolean paying = false;
	private static int requests = 0;

	/**
	 * putItem and setPaying exist only in this stub; the public PurchasingManager has no such
	 * calls and gets its items and results from the Amazon store.
	 */
	public static synchronized void putItem(String sku, String price) {
		items.put(sku, new Item(sku, price));
	}

	public static synchronized void setPaying(boolean pay) {
		paying = pay;
	}

	public static synchronized void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static synchronized String initiateItemDataRequest(Set<String> skus) {
		Map<String, Item> found = new HashMap<String, Item>();
		for (String sku : skus) {
			if (items.containsKey(sku)) {
				found.put(sku, items.get(sku));
			}
		}
		ItemDataResponse.ItemDataRequestStatus status = found.isEmpty()
				? ItemDataResponse.ItemDataRequestStatus.FAILED
				: found.size() < skus.size() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL;
		final ItemDataResponse response = new ItemDataResponse(status, found);
		final BasePurchasingObserver to = observer;
		return answer(new Runnable() {
			public void run() {
				to.onItemDataResponse(response);
			}
		});
	}

	/**
	 * No purchase screen is shown here; the status follows only from the item list and setPaying.
	 */
	public static synchronized String initiatePurchaseRequest(String sku) {
		PurchaseResponse.PurchaseRequestStatus status = !items.containsKey(sku)
				? PurchaseResponse.PurchaseRequestStatus.INVALID_SKU
				: paying ? PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL : PurchaseResponse.PurchaseRequestStatus.FAILED;
		boolean paid = status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
		final PurchaseResponse response = new PurchaseResponse(status, paid ? userId : null,
				paid ? new Receipt(UUID.randomUUID().toString()) : null);
		final BasePurchasingObserver to = observer;
		return answer(new Runnable() {
			public void run() {
				to.onPurchaseResponse(response);
			}
		});
	}

	private static String answer(Runnable delivery) {
		new Handler(Looper.getMainLooper()).post(delivery);
		return String.valueOf(++requests);
	}
}
