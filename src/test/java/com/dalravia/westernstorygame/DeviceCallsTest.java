/*
 * Checks the static device calls that GambitActivity, GambitJNIHelper and BaseIntegration offer
 * the engine, on a Robolectric activity whose shadows supply the device state. Each test changes a
 * shadowed service or clock and then reads the matching call back. The image test also fixes the
 * layout of the pixel arrays that loadImageFromURL returns.
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Surface;

import gambit.GambitActivity;
import gambit.GambitJNIHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.OpenUDID.OpenUDID_manager;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.torletor.integrations.BaseIntegration;

public class DeviceCallsTest extends GameTestCase {

    @Test
    public void identityAndDeviceFacts() throws Exception {
        String udid = GambitActivity.getUDID();
        assertEquals(udid, GambitActivity.getUDID());
        // The UDID must stay the same across calls and match the INSTALLATION file in the app's
        // files directory.
        assertEquals(udid, Files.readString(new File(activity.getFilesDir(), "INSTALLATION").toPath()));
        String openUdid = GambitActivity.getOpenUDID();
        OpenUDID_manager.sync(activity);
        // Syncing OpenUDID again must not change the value already returned.
        assertEquals(openUdid, GambitActivity.getOpenUDID());
        assertEquals(Locale.getDefault().getLanguage(), GambitActivity.getLanguage());
        assertEquals(android.os.Process.myTid(), GambitActivity.getTid());
        // With no accounts, an empty string is expected, not null.
        assertEquals("", GambitActivity.getPrimaryEmail());
        shadowOf(AccountManager.get(activity)).addAccount(new Account("Deputy", "com.example"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("deputy@example.com", "com.google"));
        // Of the two accounts, only the com.google one is expected to be returned as the primary
        // email.
        assertEquals("deputy@example.com", GambitActivity.getPrimaryEmail());
        assertTrue(GambitActivity.appIsInstalled(activity.getPackageName()));
        assertFalse(GambitActivity.appIsInstalled("com.example.absent"));
        assertEquals(Surface.ROTATION_0, activity.getRotation());
        assertEquals("1.0", GambitJNIHelper.getVersionName());
        // Deep sleep advances elapsed real time but not uptime, so this check fails if
        // getUptimeMillis counts time spent asleep.
        ShadowSystemClock.simulateDeepSleep(Duration.ofHours(1));
        assertEquals(SystemClock.uptimeMillis(), GambitJNIHelper.getUptimeMillis());
        GambitJNIHelper.vibrate(300);
        // The requested duration must reach the vibrator unchanged, in milliseconds.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        BaseIntegration.SetPushDeviceToken("token-1");
        assertEquals("token-1", BaseIntegration.GetPushDeviceToken());
    }

    @Test
    public void connectionAndUrls() {
        assertTrue(GambitActivity.checkInternetConnection());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the connection check must return false rather than throw.
        assertFalse(GambitActivity.checkInternetConnection());

        GambitActivity.openUrl("http://example.com/west");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // openUrl is expected to start an ACTION_VIEW intent carrying the given URL as its data.
        assertEquals(Uri.parse("http://example.com/west"), opened.getData());
    }

    @Test
    public void storagePathsAndStateFollowTheMedia() {
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), GambitActivity.getExternalFilesStoragePath());
        assertEquals(activity.getFilesDir().getAbsolutePath(), GambitActivity.getInternalFilesStoragePath());
        assertEquals(activity.getCacheDir().getPath(), GambitActivity.getCacheDirPath());

        // Changing the storage state alone is not expected to change the flags; they follow only
        // after the media broadcast and idle().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        idle();
        assertTrue(GambitActivity.isExternalStorageAvailable());
        // Read-only media counts as available but not writable.
        assertFalse(GambitActivity.isExternalStorageWritable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        idle();
        assertTrue(GambitActivity.isExternalStorageWritable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
        idle();
        // Removed media clears both flags.
        assertFalse(GambitActivity.isExternalStorageAvailable());
        assertFalse(GambitActivity.isExternalStorageWritable());
    }

    @Test
    public void imagesArePaddedToPowersOfTwoWithHeader() throws Exception {
        // Worked numbers for a 3x5 image: it is padded to 4x8, so the array holds a header of
        // padded width 4, padded height 8, width 3 and height 5, followed by 32 pixels, 36 ints in
        // all.
        int[] pixels = GambitJNIHelper.loadImageFromURL(image(3, 5, 0xFF112233));
        assertArrayEquals(new int[] {4, 8, 3, 5}, java.util.Arrays.copyOf(pixels, 4));
        assertEquals(4 * 8 + 4, pixels.length);
        // Index 4 + 4 + 2 is the pixel at x 2, y 1: past the 4-int header, one padded row of 4,
        // then 2 across.
        assertEquals(0xFF112233, pixels[4 + 4 + 2]);
        // Index 4 + 3 is x 3 on the first row, which lies in the padding, so it must be 0.
        assertEquals(0, pixels[4 + 3]);
        // A 1-pixel-wide image is expected to give null, as is a URL whose file is absent.
        assertNull(GambitJNIHelper.loadImageFromURL(image(1, 5, 0xFF112233)));
        assertNull(GambitJNIHelper.loadImageFromURL("file:///absent.png"));
    }

    /** A file URL of a solid image; its name has no image type, as a served avatar's URL. */
    static String image(int width, int height, int argb) throws Exception {
        // Every pixel is set to the same ARGB value, so any in-image index can be checked against
        // it.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        File file = File.createTempFile("image", ".bin");
        // The temporary file is deleted when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.toURI().toString();
    }
}
