package org.torletor.integrations.util;

import com.amazon.inapp.purchasing.Item;

import java.util.HashMap;
import java.util.Map;

import org.torletor.integrations.BillingIntegration.BillingProvider;

/**
 * The items that the store knows, with their details, and the owned purchases.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
    /** Amazon's items by sku, as the item data response gives them. */
    public Map<String, Item> mAmazonItems = new HashMap<String, Item>();

    public Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Item getSkuDetailsAmazon(String sku) {
        return mAmazonItems.get(sku);
    }

    /** How many items the provider's store has given. */
    public int size(BillingProvider provider) {
        // Any provider other than AMAZON counts the Google Play details.
        return provider == BillingProvider.AMAZON ? mAmazonItems.size() : mSkuMap.size();
    }

    void addSkuDetails(SkuDetails d) {
        // The map is keyed by sku, so a later entry for the same sku replaces the earlier one.
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        // The map is keyed by sku, so one purchase is kept per sku, the last one added.
        mPurchaseMap.put(p.getSku(), p);
    }
}
