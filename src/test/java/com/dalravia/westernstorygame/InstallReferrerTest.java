package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import gambit.GambitActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class InstallReferrerTest extends GameTestCase {

    private String receive(String referrer) throws Exception {
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        idle();
        return new String(Files.readAllBytes(Paths.get(GambitActivity.getExternalFilesStoragePath(), "referrer.dat")),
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
        assertEquals("cpc;", receive("utm_medium=cpc&broken&utm_term=boots"));
        assertTrue(logged("gambit", "referrer: {utm_medium=cpc}"));
    }
}
