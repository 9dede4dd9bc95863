/*
 * Reads an item's product id and price from the billing service's JSON, keeping the raw text for
 * toString.
 */
package org.torletor.integrations.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as the billing service lists them.
 */
public class SkuDetails {
    String mSku;
    String mPrice;
    String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.getString("productId");
        // optString gives an empty string when the price is missing, whereas a missing productId
        // throws.
        mPrice = o.optString("price");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }

    @Override
    public String toString() { return "SkuDetails:" + mJson; }
}
