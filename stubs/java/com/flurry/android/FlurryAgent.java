/*
 * Stand-in for the Flurry analytics agent (the served Flurry lacks onStartSession(Context, String)
 * and setLogEnabled): it keeps the open sessions and logs each event, with its parameters, while a
 * session is open. Nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static int sOpenSessions = 0;
	private static boolean sLogEnabled = false;

	public static synchronized void onStartSession(Context context, String apiKey) {
		sOpenSessions++;
		Log.i(TAG, "session started for " + apiKey);
	}

	public static synchronized void onEndSession(Context context) {
		if (sOpenSessions > 0) {
			sOpenSessions--;
			Log.i(TAG, "session ended");
		}
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null);
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		if (sOpenSessions == 0) {
			if (sLogEnabled) {
				Log.w(TAG, "no session: event dropped " + eventId);
			}
			return;
		}
		Log.i(TAG, "event " + eventId + (parameters == null ? "" : " " + parameters));
	}

	/**
	 * This flag only gates the dropped-event warning; Flurry's flag gates all of its logging.
	 */
	public static void setLogEnabled(boolean enabled) {
		sLogEnabled = enabled;
	}
}
