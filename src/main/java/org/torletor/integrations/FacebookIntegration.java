/*
 * Connects the game engine to the Facebook SDK: login and logout, fetching the player and friend
 * list, invite and feed dialogs, wall posts, and loading avatar images into pixel buffers. Public
 * facebook* methods are the entry points and mostly delegate to private fb* helpers. SDK callbacks
 * run on other threads, so login and friend results are parked in callback_table and handed to
 * native code only when updateFacebookIntegration is polled. Login state lives in fb_logged_in,
 * which is set only after the session opens and the current user is fetched. Decoded avatars go
 * into the paired avatars and uids lists.
 */
package org.torletor.integrations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import gambit.GambitSettings;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

public class FacebookIntegration {

	public static void logWrite(String message) {
		Log.v(GambitSettings.TAG, message);
	}

	/**
	 * Avatar buffers reserve PARSE_ELEMENTS / 2, that is 2, leading ints for the width and height
	 * header.
	 */
	private final static int PARSE_ELEMENTS = 4;
	private final static int FB_ID = 0;
	private final static int FB_NAME = 1;
	private final static int FB_PIC_URL = 2;
	private final static int FB_INSTALL_FLAG = 3;
	private final static int EMPTY_URL = -1;
	private static final String PIC_URL = "http://graph.facebook.com/";

	public static String[][] friends; /* The list of friends */
	public static GraphUser user;
	public static List<GraphUser> fb_friends;
	private static String fb_pic = "";
	public static String lastUID;

	/**
	 * Filled by avatar loader threads. avatars and uids are appended together under the avatars
	 * lock, so equal indexes belong to the same image.
	 */
	public static ArrayList<int[]> avatars = new ArrayList<int[]>();
	public static ArrayList<Integer> uids = new ArrayList<Integer>();
	public static int pixels[];

	public static void authorizeCallback(int requestCode, int resultCode,
			Intent data) {
	}

	/**
	 * Maps DID_LOGIN or GET_FRIENDS to a pending string payload. It is written from SDK callback
	 * threads and drained by updateFacebookIntegration, and Hashtable synchronizes each single
	 * call.
	 */
	public static Hashtable callback_table = new Hashtable();
	public static final int DID_LOGIN = 1;
	public static final int GET_FRIENDS = 2;

	/**
	 * Must be polled, and nothing is delivered while fb_logged_in is false. Each entry is removed
	 * after its native callback, so a result is delivered once; a second put before the next poll
	 * overwrites the first.
	 */
	public static void updateFacebookIntegration() {
		/** CALLBACKS && EVENTS */
		if (!callback_table.isEmpty() && fb_logged_in) {
			if (callback_table.containsKey(DID_LOGIN)) {
				// The DID_LOGIN value is only a placeholder; the token is read from the active
				// session at delivery time.
				String access_token = Session.getActiveSession()
						.getAccessToken();
				facebookDidLogin(access_token);
				callback_table.remove(DID_LOGIN);
			}
			if (callback_table.containsKey(GET_FRIENDS)) {
				// The friends JSON is always reported with success true, since a response without
				// a graph object puts no entry.
				facebookRequestLoggedInUserFriendsResponse(
						(String) callback_table.get(GET_FRIENDS), true);
				callback_table.remove(GET_FRIENDS);
			}
		}
	}

	public static void facebookGetUserId() {
		if (user != null) {
			String id = user.getId();
			facebookSetPlayerId(id);
		}
	}

	public static void fbSetPicURL(String url) {
		FacebookIntegration.fb_pic = url;
	}

	// A helper function for checking if a list contains another list
	private static boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		// An empty subset returns true.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/** Helper functions */
	public static void fbOnResult(int req, int res, Intent data) {
		// Forwards activity results to the active session so its login and permission flows can
		// finish; it does nothing when there is no session.
		Session se = Session.getActiveSession();
		if (se != null) {
			se.onActivityResult(BaseIntegration.getActivity(), req, res, data);
		}
	}

	private static String appId = "";

	private static final String KEY = "facebook-session";
	private static final String EXPIRES = "expires_in";
	private static final String TOKEN = "access_token";
	private static Facebook facebook = null;
	private static FacebookThread fbThread = null;

	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private static boolean pendingPublishReauthorization = false;

	/**
	 * If any permission in PERMISSIONS, here only publish_actions, is missing, marks
	 * pendingPublishReauthorization and asks for publish permissions on the current activity.
	 */
	private static void fbCheckPermissions() {
		Session se = Session.getActiveSession();
		if (se == null || se.isClosed())
			return;

		List<String> permissions = se.getPermissions();
		logWrite("Permissions:" + permissions.toString());
		if (!isSubsetOf(PERMISSIONS, permissions)) {
			pendingPublishReauthorization = true;
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					BaseIntegration.getActivity(), PERMISSIONS);
			se.requestNewPublishPermissions(newPermissionsRequest);
			return;
		}
	}

	private static void fbShowWebDialog(final String action,
			final Bundle params) {
		final Session se = Session.getActiveSession();
		if (se == null || se.isClosed())
			return;

		// The dialog is built on a new thread that calls Looper.prepare, because an Android Dialog
		// needs a Looper on the thread that creates it. Looper.loop then keeps that thread
		// servicing the dialog.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				logWrite("THREAD START ================== ");
				// The builder reads the active session again rather than using the se checked
				// above.
				WebDialog dialog = (new WebDialog.Builder(
						BaseIntegration.getContext(),
						Session.getActiveSession(), action, params))
						.setOnCompleteListener(
								new WebDialog.OnCompleteListener() {
									@Override
									public void onComplete(Bundle values,
											FacebookException error) {
										if (error == null) {
											if (values != null) {
												// facebookDidInvite fires only when the dialog
												// returns a request value. A user cancel is silent,
												// and other errors are only logged.
												if (values.getString("request") != null) {
													facebookDidInvite();
												}
											}
										}
										if (error != null) {
											if (error instanceof FacebookOperationCanceledException) {
											} else {
												logWrite("WEB DIALOG CANCEL ================== ");
											}
										}

									}

								}).build();
				final Window w_dialog = dialog.getWindow();
				w_dialog.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();
				Looper.loop();

			}
		}.start();
	}

	/** ONCLICK FUNCTIONS */
	public static void fbInit(String app_id) {
		FacebookIntegration.appId = app_id;
	}

	private static Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);

		}
	};

	public static void fbLogin() {

		// Opens a session only when not already logged in. The true argument lets the SDK show
		// login UI, and results come back through statusCallback.
		if (!fbSessionValid()) {
			Session.openActiveSession(BaseIntegration.getActivity(), true,
					statusCallback);
		}
	}

	public static boolean fb_logged_in = false;
	public static boolean fb_requesting_friends = false;

	private static void onSessionStateChange(Session session,
			SessionState state, Exception exception) {
		logWrite("FB SESSION STATE CHANGE TO: " + state.toString());
		// An open session is not yet a login. fb_logged_in becomes true only after the me request
		// returns a user, and it is set after DID_LOGIN is queued, so the first poll that sees the
		// login delivers it.
		if (state.isOpened()) {
			// user has entered the session
			Request req = Request.newMeRequest(session,
					new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								String id = user.getId();

								// The player id goes to native code immediately, while
								// facebookDidLogin waits for updateFacebookIntegration.
								facebookSetPlayerId(id);
								callback_table.put(DID_LOGIN, " ");
								FacebookIntegration.user = user;
								fbCheckPermissions();
								FacebookIntegration.fb_logged_in = true;
							}
						}
					});
			req.executeAsync();

		}

		// Only a closed state clears fb_logged_in; other states leave it unchanged.
		if (state.isClosed()) {
			// user wants to leave
			fb_logged_in = false;
		}

	}

	/**
	 * Reflects the flag only, not whether the SDK session is still open.
	 */
	private static boolean fbSessionValid() {
		return fb_logged_in;
	}

	private static void fbGetFriends() {

		if (!fbSessionValid())
			return;

		// fb_requesting_friends drops repeat calls until the request's callback clears it.
		if (!fb_requesting_friends) {
			Session se = Session.getActiveSession();

			if (se == null || se.isClosed())
				return;
			logWrite("START FRIEND REQUEST");
			final Request friendRequest = Request.newMyFriendsRequest(se,
					new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(List<GraphUser> users,
								Response response) {
							fb_friends = users;
							GraphObject obj = response.getGraphObject();
							// When the response has no graph object nothing is queued, but the
							// request flag is still cleared so a later call can try again.
							if (obj != null)
								callback_table.put(GET_FRIENDS, obj
									.getInnerJSONObject().toString());
							fb_requesting_friends = false;
						}
					});
			Bundle params = new Bundle();
			// Limits each friend to id and name.
			params.putString("fields", "id,name");
			friendRequest.setParameters(params);
			
			// executeAsync is posted to the UI thread because it starts an AsyncTask, which older
			// Android requires to be started there.
			BaseIntegration.getActivity().runOnUiThread(new Runnable() {
				@Override public void run() 
				{
					friendRequest.executeAsync();
				}
			});		
			
			fb_requesting_friends = true;
		}
	}

	private static void fbInviteFriends(String uids, String ex_uids,
			String message) {
		Bundle parameters = new Bundle();

		parameters.putString("message", message);
		parameters.putString("to", uids);
		parameters.putString("exclude_ids", ex_uids);
		// uids go in the to field and ex_uids in exclude_ids of an apprequests dialog; completion
		// is reported through facebookDidInvite.
		fbShowWebDialog("apprequests", parameters);

	}

	private static void fbPublishStoryDialog(String name, String caption,
			String description, String link, String picture) {
		final Session se = Session.getActiveSession();
		if (se == null || se.isClosed())
			return;

		Bundle postParams = new Bundle();
		postParams.putString("name", name);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("link", link);
		postParams.putString("picture", picture);

		// Uses the same Looper thread pattern as fbShowWebDialog. facebookDidPost fires only when
		// the feed dialog returns a post_id.
		new Thread() {
			public void run() {
				Looper.prepare();

				WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(
						BaseIntegration.getActivity(), se, postParams))
						.setOnCompleteListener(
								new WebDialog.OnCompleteListener() {
									@Override
									public void onComplete(Bundle values,
											FacebookException error) {
										if (error == null) {
											final String postId = values
													.getString("post_id");
											if (postId != null) {
												facebookDidPost();
											}
										}
									}

								}).build();
				feedDialog.show();

				Looper.loop();
			}
		}.start();
	}

	private static void fbPublishStory(String name, String caption,
			String description, String link, String picture) {
		final Session se = Session.getActiveSession();
		if (se == null || se.isClosed())
			return;

		final Bundle postParams = new Bundle();
		postParams.putString("name", name);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("link", link);
		postParams.putString("picture", picture);

		Request.Callback callback = new Request.Callback() {
			public void onCompleted(Response response) {
			};
		};

		// Posts directly to me/feed without a dialog. The callback ignores the response, so the
		// engine gets no result.
		Request request = new Request(se, "me/feed", postParams,
				HttpMethod.POST, callback);

		final RequestAsyncTask task = new RequestAsyncTask(request);

		// RequestAsyncTask must be executed on the UI thread, hence runOnUiThread.
		BaseIntegration.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});

	}

	private static void fbLogout() {
		logWrite("FB LOGOUT");
		Session se = Session.getActiveSession();
		// When there is no active session, a cached one is opened without login UI (false) only so
		// that its stored token can be cleared.
		if (se != null) {
			se.closeAndClearTokenInformation();
		} else {
			se = Session.openActiveSession(BaseIntegration.getActivity(),
					false, null);

			if (se != null) {
				se.closeAndClearTokenInformation();
			}
		}
		// Clearing the active session afterwards means fbOnResult and the other helpers find no
		// session.
		Session.setActiveSession(null);
	}

	/** ENGINE CALLBACK FUNCTIONS */
	public static native void facebookDidLogin(String access_token);

	public static native void facebookDidNotLogin(boolean cancelled);

	public static native void facebookDidLogout();

	public static native void facebookSetPlayerId(String facebook_id);

	public static native void facebookRequestSent();

	public static native void facebookRequestLoggedInUserInfoResponse(
			String sUser, String info, boolean success);

	public static native void facebookRequestLoggedInUserFriendsResponse(
			String info, boolean success);

	public static native void facebookAvatarLoadComplete(int pixels[], int fb_id);

	public static native void facebookDidPost();

	public static native void facebookDidInvite();

	public static native int updateavatars();

	/** ONLICK FUNCTIONS */

	public static void facebookInit(String app_id) {
		fbInit(app_id);
	}

	public static boolean facebookIsSessionValid() {
		return fbSessionValid();
	}

	public static void facebookLogin() {
		fbLogin();
	}

	public static void facebookLogout() {
		fbLogout();
	}

	public static void facebookRequestUserInfo(String facebook_id) {
	}

	public static void facebookRequestLoggedInUserFriends() {
		fbGetFriends();
	}

	public static void facebookPostOnWall(String text) {
	}

	public static void facebookInvitePostOnWall(String caption, String name,
			String link, String picture, String message, String userId) {
	}

	public static void facebookPublishStoryOnWall(String name, String caption,
			String description, String link, String picture) {

		fbPublishStoryDialog(name, caption, description, link, picture);
	}

	public static void facebookSendRequest(String uid, String ex_uid,
			String message) {
		fbInviteFriends(uid, ex_uid, message);
	}

	public static void facebookLoadImageFromURL(Integer fid, String sURL) {
		// Each call starts its own loader thread. Failures are only logged and add nothing to
		// avatars.
		class AvatarLoader extends Thread {
			public int uid;
			public String avatarUrl;

			public void start_thread(String url, int fid) {
				avatarUrl = url;
				uid = fid;
				start();
			}

			@Override
			public void run() {

				try {
					Bitmap bitmap = null;

					URL newurl = new URL(avatarUrl);
					InputStream is = (InputStream) newurl.getContent();

					if (is != null) {
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
					}
					// The user id comes from the URL, not from fid: the graph prefix and /picture
					// suffix are stripped, so a URL ending in /123/picture yields 123. Only URLs
					// with that exact https prefix are stripped.
					String userId = avatarUrl.replace("https://graph.facebook.com/", " ")
							.replace("/picture", " ").trim();
					if (bitmap != null) {

						// Each side is rounded up to a power of two: a width of 50 gives log2 50 ≈
						// 5.64, ceil 6, so 64.
						int aimWidth = (int) Math.pow(2.0,
								Math.ceil(Math.log(bitmap.getWidth())
										/ Math.log(2.0)));
						int aimHeight = (int) Math.pow(2.0,
								Math.ceil(Math.log(bitmap.getHeight())
										/ Math.log(2.0)));

						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// The buffer holds the padded image plus the two header ints; for example,
						// 64×64 gives 4098 ints.
						int[] pixels = new int[aimWidth * aimHeight
								+ PARSE_ELEMENTS / 2];
						// Rows are written from offset 2 with stride aimWidth, so the image sits
						// at the top left and the padding stays zero.
						try {
							// Dumping Bitmap pixels to Int buffer
							bitmap.getPixels(pixels, PARSE_ELEMENTS / 2,
									aimWidth, 0, 0, width, height);
							// Swaps red and blue in every pixel after the header; zero padding
							// stays zero.
							for (int i = PARSE_ELEMENTS / 2; i < pixels.length; i++) {

								int r = Color.red(pixels[i]);
								int g = Color.green(pixels[i]);
								int b = Color.blue(pixels[i]);
								int a = Color.alpha(pixels[i]);

								pixels[i] = Color.argb(a, b, g, r);
							}

							// saving our special information about texture
							lastUID = userId;
							// The header is written after the swap loop, which starts at index 2,
							// so width and height are not altered.
							pixels[0] = aimWidth;
							pixels[1] = aimHeight;
							// Locking avatars keeps the adds to the two lists paired for readers
							// that lock the same object.
							synchronized (avatars) {
								avatars.add(pixels);
								uids.add(uid);
							}

							logWrite("BITMAP DECODED:W:" + bitmap.getWidth()
									+ " H:" + bitmap.getHeight());
						} catch (Exception e) {
							logWrite(e.toString());
						}
					}

				} catch (Exception e) {
					logWrite(e.toString());
				}

			}
		}
		(new AvatarLoader()).start_thread(sURL, fid);

	}

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

}
