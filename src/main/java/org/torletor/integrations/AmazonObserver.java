/*
 * Turns Amazon in-app purchase responses into a numeric result for
 * BillingIntegration.completeAmazon, and passes the user id and purchase token only when the
 * purchase succeeded.
 */
package org.torletor.integrations;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

public class AmazonObserver extends BasePurchasingObserver{

	public AmazonObserver(Context context) {
		super(context);
	}

	@Override
	public void onItemDataResponse(ItemDataResponse response) {
			
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		// A null response is dropped, and no completion call is made.
		if(response != null){
			PurchaseResponse.PurchaseRequestStatus status = response.getPurchaseRequestStatus();
			if(status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL){
				BillingIntegration.completeAmazon(0, response.getUserId(), response.getReceipt().getPurchaseToken());
			}else{
				if(status == PurchaseResponse.PurchaseRequestStatus.INVALID_SKU){
					// Failures send empty user and token strings: INVALID_SKU maps to 6, and every
					// other unsuccessful status maps to 1, while success sends 0.
					BillingIntegration.completeAmazon(6, "", "");
				}else{
					BillingIntegration.completeAmazon(1, "", "");
				}
			}
		}
	}
}
