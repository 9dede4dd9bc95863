/*
 * Checks FlurryIntegration and GambitActivity's Tapjoy calls. Flurry events are built from begin,
 * int and string params, and end. They reach FlurryAgent only while both the Java session and the
 * engine's session are started: StartSession alone logs nothing, and neither does startSessionCPP
 * alone after StopSession. Tapjoy's full-screen ad result reaches the engine as adShown with 0, or
 * with ERROR_NOT_CONNECTED after a connect with empty ids.
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tapjoy.TapjoyConnect;

import gambit.GambitActivity;

import org.junit.Test;
import org.torletor.integrations.FlurryIntegration;

public class IntegrationsTest extends GameTestCase {

    @Test
    public void flurryLogsEventsOnlyWhileSessionIsOpen() {
        FlurryIntegration.LogFlurryEventBegin("duel");
        FlurryIntegration.LogFlurryEventAddIntParam("round", 3);
        FlurryIntegration.LogFlurryEventAddStringParam("town", "Dodge");
        FlurryIntegration.LogFlurryEventEnd();
        // Param order in the logged map is not fixed, so either order passes.
        assertTrue(logged("FlurryAgent", "event duel {") && (logged("FlurryAgent", "event duel {round=3, town=Dodge}")
                || logged("FlurryAgent", "event duel {town=Dodge, round=3}")));
        FlurryIntegration.LogFlurryEventBegin("reload");
        FlurryIntegration.LogFlurryEventEnd();
        // An event with no params still logs, with an empty map.
        assertTrue(logged("FlurryAgent", "event reload {}"));

        FlurryIntegration.StopSession();
        FlurryIntegration.LogFlurryEvent("after stop");
        assertFalse(logged("FlurryAgent", "event after stop"));
        FlurryIntegration.StartSession("YOUR_FLURRY_ID");
        FlurryIntegration.LogFlurryEvent("java only");
        assertFalse(logged("FlurryAgent", "event java only"));
        FlurryIntegration.startSessionCPP("YOUR_FLURRY_ID");
        FlurryIntegration.LogFlurryEvent("both");
        assertTrue(logged("FlurryAgent", "event both"));
        FlurryIntegration.StopSession();
        FlurryIntegration.startSessionCPP("YOUR_FLURRY_ID");
        FlurryIntegration.LogFlurryEvent("engine only");
        assertFalse(logged("FlurryAgent", "event engine only"));
    }

    @Test
    public void tapjoyAdReachesEngineAndCallsReachTapjoy() {
        GambitActivity.tapjoyRequestAd();
        awaitEngine("adShown(0)");
        assertTrue(logged("TapjoyConnect", "showing full-screen ad"));
        GambitActivity.tapjoyShowOffers();
        assertTrue(logged("TapjoyConnect", "showing offers"));
        GambitActivity.tapjoySetUserId("kid");
        // The user id set just before is the one named with the action.
        GambitActivity.tapjoyActionComplete("first-duel");
        assertTrue(logged("TapjoyConnect", "action complete first-duel by kid"));

        TapjoyConnect.requestTapjoyConnect(activity, "", "");
        GambitActivity.tapjoyRequestAd();
        awaitEngine("adShown(" + TapjoyConnect.ERROR_NOT_CONNECTED + ")");
    }
}
