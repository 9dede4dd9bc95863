/*
 * Receives Amazon item-data results and hands them to BillingIntegration. On success, including
 * when some SKUs are unavailable, it stores the returned item data in the shared inventory and
 * reports 0 through InvComplete. On failure it reports 1 and leaves the stored items as they were.
 * Each handled status then clears the in-flight flag and the pending SKU list so that a new
 * inventory request can start.
 */
package org.torletor.integrations.util;

import android.content.Context;
import android.util.Log;

import com.amazon.inapp.purchasing.ItemDataResponse;

import org.torletor.integrations.AmazonObserver;
import org.torletor.integrations.BillingIntegration;

public class WWMAmazonObserver extends AmazonObserver {

    public WWMAmazonObserver(Context context) {
        super(context);
    }

    @Override
    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        final ItemDataResponse.ItemDataRequestStatus status = itemDataResponse.getItemDataRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Log.v("AMAZON IAP", "onItemDataResponce SUCCESSFUL");
                BillingIntegration.inventory.mAmazonItems = itemDataResponse.getItemData();
                // InvComplete runs before InventoryRequestLaunched is cleared, so during that call
                // the request still counts as in flight.
                BillingIntegration.InvComplete(0);
                BillingIntegration.InventoryRequestLaunched = false;
                BillingIntegration.skuList.clear();
                break;

            // This status is handled exactly like SUCCESSFUL; whatever item data the response
            // returned is stored.
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                Log.v("AMAZON IAP", "onItemDataResponce HANDLE UNAVAILABLE SKU");
                BillingIntegration.inventory.mAmazonItems = itemDataResponse.getItemData();
                BillingIntegration.InvComplete(0);
                BillingIntegration.InventoryRequestLaunched = false;
                BillingIntegration.skuList.clear();
                break;

            case FAILED:
                Log.v("AMAZON IAP", "onItemDataResponce FAILED");
                BillingIntegration.InvComplete(1);
                BillingIntegration.InventoryRequestLaunched = false;
                BillingIntegration.skuList.clear();
                break;

            // Any other status leaves the in-flight flag and the SKU list unchanged.
            default:
                break;
        }

        Log.v("AMAZON IAP", "onItemDataResponce");
    }

}
