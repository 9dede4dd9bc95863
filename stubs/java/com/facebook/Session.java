/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here). It talks
 * to no server: the person at the login screen is the account set by setAccount (id, name and
 * friends); with none set, a login fails. Callbacks run on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static JSONObject sAccount = null;
	private static JSONArray sFriends = new JSONArray();
	private static int sPosts = 0;
	/** The access token kept from the last login, until the session is cleared. */
	private static String sCachedToken = null;
	private static Session sActive = null;

	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken = null;

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	/** Sets the person who signs in (null id: nobody); friends maps each friend's id to a name. */
	public static synchronized void setAccount(String id, String name, Map<String, String> friends) {
		sAccount = id == null ? null : user(id, name);
		sFriends = new JSONArray();
		if (friends != null) {
			for (Map.Entry<String, String> friend : friends.entrySet()) {
				sFriends.put(user(friend.getKey(), friend.getValue()));
			}
		}
	}

	private static JSONObject user(String id, String name) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("id", id);
		fields.put("name", name);
		return new JSONObject(fields);
	}

	static synchronized JSONObject account() {
		return sAccount;
	}

	static synchronized JSONArray friends() {
		return sFriends;
	}

	static synchronized String newPostId() {
		return sAccount.optString("id") + "_" + (++sPosts);
	}

	public static Session getActiveSession() {
		return sActive;
	}

	public static void setActiveSession(Session session) {
		sActive = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(callback);
		// No login screen is shown; the SDK starts one and finishes the login through
		// onActivityResult.
		if (allowLoginUI) {
			if (account() == null) {
				session.change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt failed."));
			} else {
				sCachedToken = UUID.randomUUID().toString().replace("-", "");
				session.open(sCachedToken);
			}
		} else if (sCachedToken != null) {
			session.open(sCachedToken);
		} else {
			return null;
		}
		setActiveSession(session);
		return session;
	}

	private void open(String token) {
		accessToken = token;
		permissions.add("basic_info");
		change(SessionState.OPENED, null);
	}

	private void change(final SessionState newState, final Exception exception) {
		state = newState;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// Granted at once without asking; the SDK asks the person on a screen and answers through
		// onActivityResult.
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		change(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		sCachedToken = null;
		permissions.clear();
		change(SessionState.CLOSED, null);
	}

	/** No login screen of its own is started here, so no result is the session's: it is logged. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d("Session", "onActivityResult(" + requestCode + ", " + resultCode + ") in state " + state);
		return false;
	}
}
