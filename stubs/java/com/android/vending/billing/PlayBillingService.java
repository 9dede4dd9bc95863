/*
 * Stand-in for Google Play's billing service, which is not rebuilt here: a binder in this process
 * that holds its products (set by addProduct), sells them through its purchase screen and keeps
 * what is owned until it is consumed. It answers unpaid: the purchase screen cancels unless
 * setPaying(true) was called.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A binder in this process plays the billing service from the products set by addProduct, and no
 * store is asked. Unlike Google Play, it signs purchases with a key pair it makes for itself, so
 * the signatures do not verify against an app's licence key.
 */
public class PlayBillingService extends IInAppBillingService.Stub {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_DEVELOPER_ERROR = 5;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static PlayBillingService sService;

	private final Context context;
	private final Map<String, String> prices = new LinkedHashMap<String, String>();
	/** Owned purchases: purchase data by product id. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private final Map<String, String> signatures = new LinkedHashMap<String, String>();
	/** Owned product ids by purchase token. */
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private boolean paying = false;
	private KeyPair keys;

	public PlayBillingService(Context context) {
		this.context = context;
		sService = this;
	}

	public synchronized void addProduct(String sku, String price) {
		prices.put(sku, price);
	}

	public synchronized void setPaying(boolean paying) {
		this.paying = paying;
	}

	/**
	 * Only API version 3 with type "inapp" is accepted, so a subscription check gives billing
	 * unavailable, where Google Play answers it on devices that support subscriptions.
	 */
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				if (prices.containsKey(sku)) {
					// Each detail holds only productId, type and price, without the title,
					// description and other fields that Google Play returns.
					details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku))
							.toString());
				}
			}
		} catch (JSONException e) {
			return response(RESULT_DEVELOPER_ERROR);
		}
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		if (!prices.containsKey(sku)) {
			return response(RESULT_ITEM_UNAVAILABLE);
		}
		if (owned.containsKey(sku)) {
			return response(RESULT_ITEM_ALREADY_OWNED);
		}
		Intent screen = new Intent(context, PurchaseScreen.class);
		screen.putExtra("sku", sku);
		screen.putExtra("package", packageName);
		screen.putExtra("payload", developerPayload);
		Bundle answer = response(RESULT_OK);
		answer.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures.values()));
		return answer;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String sku = tokens.remove(purchaseToken);
		if (sku == null) {
			return RESULT_ITEM_NOT_OWNED;
		}
		owned.remove(sku);
		signatures.remove(sku);
		return RESULT_OK;
	}

	private static Bundle response(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}

	/** Sells the product: the purchase data, signed with this service's own key. */
	private synchronized Intent sell(Intent request) throws Exception {
		String sku = request.getStringExtra("sku");
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("orderId", UUID.randomUUID().toString())
				.put("packageName", request.getStringExtra("package")).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", request.getStringExtra("payload"))
				.put("purchaseToken", token).toString();
		if (keys == null) {
			keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		owned.put(sku, data);
		signatures.put(sku, signature);
		tokens.put(token, sku);
		Intent result = new Intent();
		result.putExtra("RESPONSE_CODE", RESULT_OK);
		result.putExtra("INAPP_PURCHASE_DATA", data);
		result.putExtra("INAPP_DATA_SIGNATURE", signature);
		return result;
	}

	/** The purchase screen: pays when the service is set to pay, else the person cancels. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent result = new Intent();
			result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			int code = RESULT_CANCELED;
			if (sService.paying) {
				try {
					result = sService.sell(getIntent());
					code = RESULT_OK;
				} catch (Exception e) {
					result.putExtra("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
				}
			}
			setResult(code, result);
			finish();
		}
	}
}
