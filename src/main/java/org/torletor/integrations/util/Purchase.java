/*
 * Reads an in-app purchase's product id and purchase token from the billing service's JSON and
 * keeps the raw text for logging.
 */
package org.torletor.integrations.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the billing service's purchase data.
 */
public class Purchase {
    String mSku;
    String mToken;
    String mOriginalJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // Both fields use getString, so JSON missing either key throws a JSONException, which
        // IabHelper reports as a bad response.
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }

    @Override
    public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
