/*
 * Checks BillingIntegration's Google Play path against PlayBillingService, with a fresh Inventory
 * and one product, gold_100 at $0.99, for each test. purchaseScreen sends the intent sender the
 * game launched and builds the PurchaseScreen activity from the intent that results. It then hands
 * the screen's result back with the game's own request code. Covered cases are the price query, a
 * paid purchase that is signed, provisioned and consumed, one consumed elsewhere first, a cancel,
 * an unknown sku and billing turned off.
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.PlayBillingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.torletor.integrations.BillingIntegration;
import org.torletor.integrations.util.Inventory;

public class GooglePlayBillingTest extends GameTestCase {

    @Before
    public void stock() {
        // The inventory is static, so a new one keeps an earlier test's prices out.
        BillingIntegration.inventory = new Inventory();
        play.addProduct("gold_100", "$0.99");
    }

    /**
     * Google Play's part: the purchase screen runs and its result comes back to the game; when
     * consumedFirst, the purchase is consumed elsewhere before that.
     */
    private void purchaseScreen(boolean consumedFirst) throws Exception {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        request.send();
        Intent screen = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Only create() runs and the result is read at once, so the screen sets its result when it
        // is created.
        ShadowActivity shown = shadowOf(Robolectric.buildActivity(PlayBillingService.PurchaseScreen.class, screen).create().get());
        if (consumedFirst) {
            // Consuming here first makes the game's own consume fail, which the engine hears as
            // purchased(8), Play billing's item-not-owned code.
            play.consumePurchase(3, activity.getPackageName(), new JSONObject(
                    shown.getResultIntent().getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken"));
        }
        shadowOf(activity).callOnActivityResult(request.requestCode, shown.getResultCode(), shown.getResultIntent());
    }

    @Test
    public void inventoryPriceAndPaidPurchaseReachEngine() throws Exception {
        assertTrue(logged("wwm", "Setup finished."));
        assertFalse(logged("wwm", "Problem setting up in-app billing"));
        BillingIntegration.BillingAddSku("gold_100");
        BillingIntegration.QuerrySkusInfo();
        awaitEngine("InvComplete(0)");
        assertEquals("$0.99", BillingIntegration.BillingGetSkuPrice("gold_100"));

        play.setPaying(true);
        assertEquals(0, BillingIntegration.Purchase("gold_100"));
        awaitEngine("nonce()");
        purchaseScreen(false);
        awaitEngine("sign(");
        assertTrue(logged("wwm", "sign(") && !logged("wwm", "sign(null"));
        awaitEngine("purchased(0)");
        // No purchase is left with the store, which shows the game consumed it after provisioning.
        assertTrue(play.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());

        ShadowLog.clear();
        BillingIntegration.Purchase("gold_100");
        awaitEngine("nonce()");
        purchaseScreen(true);
        awaitEngine("purchased(8)");
    }

    @Test
    public void unpaidOrUnknownPurchaseIsNotProvisioned() throws Exception {
        assertEquals(0, BillingIntegration.Purchase("gold_100"));
        purchaseScreen(false);
        // When unpaid, the screen's result is logged as a user cancel and the engine gets -1005.
        awaitLog("wwm", "Error purchasing: IabResult: User canceled.");
        awaitEngine("purchased(-1005)");

        BillingIntegration.Purchase("no_such_item");
        awaitLog("wwm", "Error purchasing: IabResult: Unable to buy item (response: 4:Item unavailable)");
        awaitEngine("purchased(4)");
        assertFalse(logged("wwm", "purchased(0)"));
        assertFalse(logged("wwm", "sign("));

        BillingIntegration.isBillingEnabled = false;
        // With billing off, Purchase returns 3 instead of the 0 of a started purchase.
        assertEquals(3, BillingIntegration.Purchase("gold_100"));
    }
}
