/*
 * Checks the install referrer receiver. It decodes the referrer, logs its pairs under "gambit" and
 * as a Flurry "Application installed" event, and writes a short form to referrer.dat in the
 * external files dir. For example, utm_source=google&utm_medium=cpc&utm_campaign=gold%20rush
 * writes "cpc;gold rush;".
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.torletor.integrations.BaseIntegration;

public class InstallReferrerTest extends GameTestCase {

    /** The broadcast comes at install, when the game may not have been started. */
    private String receive(String referrer) throws Exception {
        BaseIntegration.setActivity(null, null, null);
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        idle();
        // The file is read right after idle(), so it is written while the broadcast is handled.
        return new String(Files.readAllBytes(Paths.get(activity.getExternalFilesDir(null).getPath(), "referrer.dat")),
                StandardCharsets.UTF_8);
    }

    @Test
    public void referrerIsLoggedToFlurryAndWrittenShort() throws Exception {
        assertEquals("cpc;gold rush;", receive("utm_source=google&utm_medium=cpc&utm_campaign=gold%20rush"));
        assertTrue(logged("FlurryAgent", "event Application installed {"));
        assertTrue(logged("gambit", "referrer: {"));
        String values = "";
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("gambit")) {
            values = item.msg.startsWith("referrer: ") ? item.msg : values;
        }
        assertTrue(values.contains("utm_source=google") && values.contains("utm_campaign=gold rush"));
    }

    @Test
    public void malformedPairStopsParsing() throws Exception {
        // The pair "broken" has no "=", so parsing stops there and utm_term is neither logged nor
        // written.
        assertEquals("cpc;", receive("utm_medium=cpc&broken&utm_term=boots"));
        assertTrue(logged("gambit", "referrer: {utm_medium=cpc}"));
    }
}
