/*
 * Checks GetjarIntegration.purchaseItem. With a Google account on the device, an id and a price
 * above zero, it shows a GetJar page as a dialog titled by the item name. It also starts
 * GameActivity again as single top, and the engine logs the page's result for the sku. Without an
 * account, or once its context is lost, nothing is started. With price 0 or an empty id,
 * GameActivity is still started, but no page or result follows.
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.getjar.sdk.GetJarPage;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.torletor.integrations.GetjarIntegration;

public class GetjarTest extends GameTestCase {

    @After
    public void unpaid() {
        // The paying flag is static, so it is reset here for later tests.
        GetJarPage.setPaying(false);
    }

    private void addAccount() {
        shadowOf(AccountManager.get(activity)).addAccount(new Account("deputy@example.com", "com.google"));
    }

    @Test
    public void purchaseShowsPageAndResultIsReceived() {
        addAccount();
        GetjarIntegration.purchaseItem("gold_100", "Gold", "A bag of gold", 5);
        idle();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), back.getComponent().getClassName());
        // Only FLAG_ACTIVITY_SINGLE_TOP is set, so a game already on top gets the intent instead
        // of a new instance.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertEquals("Gold", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(logged("wwm", "GetJar result " + GetJarPage.RESULT_NOT_PURCHASED + " for gold_100"));

        GetJarPage.setPaying(true);
        GetjarIntegration.purchaseItem("gold_100", "Gold", "A bag of gold", 5);
        idle();
        assertTrue(logged("wwm", "GetJar result " + GetJarPage.RESULT_PURCHASED + " for gold_100"));
    }

    @Test
    public void noPageWithoutPriceIdAccountOrContext() throws Exception {
        GetjarIntegration.purchaseItem("gold_100", "Gold", "A bag of gold", 5);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        addAccount();
        GetjarIntegration.purchaseItem("gold_100", "Gold", "Free gold", 0);
        GetjarIntegration.purchaseItem("", "Gold", "No id", 5);
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(logged("wwm", "GetJar result"));

        // Nulls the private static context by reflection. Calling init with empty ids afterwards
        // does not give one back, as the last check shows.
        Field context = GetjarIntegration.class.getDeclaredField("mGjContext");
        context.setAccessible(true);
        context.set(null, null); // as in a new process
        GetjarIntegration.init("", "");
        shadowOf(activity).clearNextStartedActivities();
        GetjarIntegration.purchaseItem("gold_100", "Gold", "A bag of gold", 5);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
