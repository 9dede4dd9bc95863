/*
 * Tests the Amazon billing path through BillingIntegration's static API, attaching the Amazon
 * market the same way start-up would. Each test begins with an empty Inventory and a registered
 * "gold_100" item, and checks the calls that BillingIntegration sends to the engine as logged
 * text.
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.torletor.integrations.BillingIntegration;
import org.torletor.integrations.util.Inventory;

public class AmazonBillingTest extends GameTestCase {

    @Before
    public void attachAmazon() {
        // what BillingInit does when R.string.platform is AMAZON
        if (BillingIntegration.AttachAmazonMarket()) {
            BillingIntegration.isBillingEnabled = true;
            BillingIntegration.BillingServiceProvider = BillingIntegration.BillingProvider.AMAZON;
        }
        // A fresh inventory keeps sku results from one test out of the next.
        BillingIntegration.inventory = new Inventory();
        PurchasingManager.putItem("gold_100", "$0.99");
    }

    @After
    public void unpaid() {
        // Resets paying after every test, so a test that fails mid-purchase does not leave later
        // tests paying.
        PurchasingManager.setPaying(false);
    }

    @Test
    public void inventoryAndPricesComeFromAmazon() {
        BillingIntegration.BillingAddSku("no_such_item");
        BillingIntegration.QuerrySkusInfo();
        // With only an unknown sku, the engine is expected to get InvComplete(1); once a known sku
        // is in the query, it gets InvComplete(0).
        awaitEngine("InvComplete(1)");

        BillingIntegration.BillingAddSku("gold_100");
        BillingIntegration.BillingAddSku("no_such_item");
        BillingIntegration.QuerrySkusInfo();
        awaitEngine("InvComplete(0)");
        assertEquals("$0.99", BillingIntegration.BillingGetSkuPrice("gold_100"));

        ShadowLog.clear();
        // The log is checked right away, without awaitEngine, so a repeat query is expected to
        // answer the engine before QuerrySkusInfo returns.
        BillingIntegration.QuerrySkusInfo();
        assertTrue(logged("wwm", "InvComplete(0)"));
    }

    @Test
    public void purchasesAnswerTheEngine() {
        PurchasingManager.setPaying(true);
        // Purchase returns 0 once the request is started; the outcome arrives later through
        // purchasedAmazon.
        assertEquals(0, BillingIntegration.Purchase("gold_100"));
        awaitEngine("purchasedAmazon(0, ");
        // A paid purchase must hand the engine real purchase fields, not null.
        assertFalse(logged("wwm", "purchasedAmazon(0, null"));

        PurchasingManager.setPaying(false);
        BillingIntegration.Purchase("gold_100");
        // An unpaid purchase is expected to give code 1 and an unknown sku code 6, each with both
        // strings empty.
        awaitEngine("purchasedAmazon(1, , )");
        BillingIntegration.Purchase("no_such_item");
        awaitEngine("purchasedAmazon(6, , )");
    }
}
