/*
 * Stand-in for Tapjoy's connect SDK (an ad service, not rebuilt here): a connection is made from an
 * app id and a secret key; a full-screen ad is answered with an ad once connected, else with a
 * failure code; ads and offers are shown as log lines.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	/** The failure code of an ad request made without a connection. */
	public static final int ERROR_NOT_CONNECTED = 1;

	private static TapjoyConnect sInstance = null;
	private final boolean connected;
	private boolean adReady = false;
	private String userId = null;

	private TapjoyConnect(String appId, String secretKey) {
		// Connected when both are non-empty; Tapjoy checks them with its server.
		connected = appId != null && appId.length() > 0 && secretKey != null && secretKey.length() > 0;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		sInstance = new TapjoyConnect(appId, secretKey);
		Log.i(TAG, sInstance.connected ? "connected as " + appId : "not connected: no app id or secret key");
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void appPause() {
		Log.i(TAG, "app paused");
	}

	public void appResume() {
		Log.i(TAG, "app resumed");
	}

	public void actionComplete(String actionId) {
		Log.i(TAG, "action complete " + actionId + (userId == null ? "" : " by " + userId));
	}

	public void setUserID(String id) {
		userId = id;
		Log.i(TAG, "user id " + id);
	}

	public void getFullScreenAd(final TapjoyFullScreenAdNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				adReady = connected;
				if (connected) {
					notifier.getFullScreenAdResponse();
				} else {
					notifier.getFullScreenAdResponseFailed(ERROR_NOT_CONNECTED);
				}
			}
		});
	}

	public void showFullScreenAd() {
		// This only logs; Tapjoy shows the ad on its own screen.
		Log.i(TAG, adReady ? "showing full-screen ad" : "no full-screen ad to show");
		adReady = false;
	}

	public void showOffers() {
		Log.i(TAG, connected ? "showing offers" : "no offers: not connected");
	}
}
