/*
 * Tests FacebookIntegration's session, friends, dialogs, avatars and logout against Session
 * account data that each test sets. Every test starts signed out with player 1001 and one friend,
 * 2002. Results are checked as the engine calls logged under "wwm", waiting for them where they
 * arrive later from another thread.
 */
package com.dalravia.westernstorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.torletor.integrations.FacebookIntegration;

public class FacebookTest extends GameTestCase {

    @Before
    public void signedOut() {
        // Logs out first so that a session from an earlier test does not carry over.
        FacebookIntegration.facebookLogout();
        idle();
        Session.setAccount("1001", "Calamity Jane", Collections.singletonMap("2002", "Wild Bill"));
    }

    private static void login() {
        // Clears the log so that awaitEngine sees only this login's player id.
        ShadowLog.clear();
        FacebookIntegration.facebookLogin();
        awaitEngine("facebookSetPlayerId(1001)");
        assertTrue(FacebookIntegration.facebookIsSessionValid());
    }

    /** Waits for a Facebook dialog other than the one given, shown on its own thread. */
    private static WebDialog awaitDialog(Dialog before) {
        // Polls for up to five seconds; idle() and yield let both the main looper and the dialog's
        // own thread progress.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Dialog latest = ShadowDialog.getLatestDialog();
            // The earlier dialog is skipped so that a second request is not satisfied by the first
            // dialog.
            if (latest instanceof WebDialog && latest != before && latest.isShowing()) {
                return (WebDialog) latest;
            }
            idle();
            Thread.yield();
        }
        // fail throws AssertionError, so the return below is never reached.
        fail("no Facebook dialog");
        return null;
    }

    @Test
    public void loginGivesEngineTheIdAndToken() {
        login();
        FacebookIntegration.updateFacebookIntegration();
        // updateFacebookIntegration is expected to report the login to the engine with the
        // session's access token.
        assertTrue(logged("wwm", "facebookDidLogin(" + Session.getActiveSession().getAccessToken() + ")"));
        ShadowLog.clear();
        FacebookIntegration.facebookGetUserId();
        assertTrue(logged("wwm", "facebookSetPlayerId(1001)"));

        FacebookIntegration.facebookLogout();
        idle();
        Session.setAccount(null, null, null);
        FacebookIntegration.facebookLogin();
        idle();
        assertFalse(FacebookIntegration.facebookIsSessionValid());
        // With no account set, login must leave the session closed and invalid.
        assertTrue(Session.getActiveSession().isClosed());
    }

    @Test
    public void friendsReachEngineOnlyWhenLoggedIn() {
        FacebookIntegration.facebookRequestLoggedInUserFriends();
        idle();
        FacebookIntegration.updateFacebookIntegration();
        // Friends requested while signed out must not reach the engine.
        assertFalse(logged("wwm", "facebookRequestLoggedInUserFriendsResponse("));

        login();
        Session.setAccount(null, null, null);
        FacebookIntegration.facebookRequestLoggedInUserFriends();
        idle();
        Session.setAccount("1001", "Calamity Jane", Collections.singletonMap("2002", "Wild Bill"));
        FacebookIntegration.facebookRequestLoggedInUserFriends();
        idle();
        FacebookIntegration.updateFacebookIntegration();
        assertTrue(logged("wwm", "facebookRequestLoggedInUserFriendsResponse({\"data\":[{"));
        // Either key order is accepted because the order of keys in a JSON object is not fixed.
        assertTrue(logged("wwm", "facebookRequestLoggedInUserFriendsResponse({\"data\":[{\"name\":\"Wild Bill\",\"id\":\"2002\"}]}, true)")
                || logged("wwm", "facebookRequestLoggedInUserFriendsResponse({\"data\":[{\"id\":\"2002\",\"name\":\"Wild Bill\"}]}, true)"));
    }

    @Test
    public void inviteAndStoryDialogsAnswerEngine() {
        login();
        FacebookIntegration.facebookSendRequest("2002", "", "Join my posse");
        WebDialog invite = awaitDialog(null);
        // button2 is the dialog's negative button; closing with it must not report an invite.
        invite.findViewById(android.R.id.button2).performClick();
        idle();
        assertFalse(logged("wwm", "facebookDidInvite()"));
        FacebookIntegration.facebookSendRequest("2002", "", "Join my posse");
        // Passing the previous dialog makes the wait return only the new invite dialog.
        invite = awaitDialog(invite);
        invite.findViewById(android.R.id.button1).performClick();
        awaitEngine("facebookDidInvite()");

        FacebookIntegration.facebookPublishStoryOnWall("Gold", "Found gold", "In the hills", "http://example.com", "");
        awaitDialog(invite).findViewById(android.R.id.button1).performClick();
        awaitEngine("facebookDidPost()");
    }

    @Test
    public void avatarPixelsAreSwappedAndKept() throws Exception {
        int before = FacebookIntegration.avatars.size();
        FacebookIntegration.facebookLoadImageFromURL(42, DeviceCallsTest.image(3, 5, 0xFF112233));
        long end = System.currentTimeMillis() + 5000;
        // Avatars load on another thread, so the test waits for the list to grow, for up to five
        // seconds.
        while (FacebookIntegration.avatars.size() == before && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        int[] pixels = FacebookIntegration.avatars.get(before);
        // Worked numbers: the 3x5 image is padded to 4x8 and its first pixel 0xFF112233 comes back
        // as 0xFF332211, red and blue swapped; this array's header is only width and height, so
        // the pixel sits at index 2.
        assertEquals(4, pixels[0]);
        assertEquals(8, pixels[1]);
        assertEquals(0xFF332211, pixels[2]);
        // uids is kept in step with avatars, so the same index gives the uid 42 passed in.
        assertEquals(42, (int) FacebookIntegration.uids.get(before));
    }

    @Test
    public void logoutClosesSessionAndResultsReachIt() {
        login();
        controllerResult();
        FacebookIntegration.facebookLogout();
        idle();
        assertNull(Session.getActiveSession());
        assertFalse(FacebookIntegration.facebookIsSessionValid());

        login();
        // Destroying the activity must also end the session and log "FB LOGOUT".
        controller.pause().stop().destroy();
        idle();
        assertFalse(FacebookIntegration.facebookIsSessionValid());
        assertTrue(logged("wwm", "FB LOGOUT"));
    }

    private void controllerResult() {
        // Request code 64206 is delivered through the activity, which must pass it on to the
        // Session with its result code.
        org.robolectric.Shadows.shadowOf(activity).callOnActivityResult(64206, Activity.RESULT_OK, null);
        assertTrue(logged("Session", "onActivityResult(64206, -1)"));
    }
}
