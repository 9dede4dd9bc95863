/*
 * Handles an install referrer broadcast. It decodes the "referrer" extra into key/value pairs and
 * sends them as one analytics event within a short session. It also writes a semicolon-joined
 * summary to referrer.dat in the app's external files directory.
 */
package com.dalravia.westernstorygame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
	FlurryAgent.onStartSession(context, context.getResources().getString(R.string.flurry_id));
	HashMap<String, String> values = new HashMap<String, String>();
	String shrt = "";
	try {
	    if (intent.hasExtra("referrer")) {
		String referrer = intent.getStringExtra("referrer");

		// expected form: "key1=value1&key2=value2..."; a malformed pair stops parsing
		String[] pairs = referrer.split("&");
		for (int i = 0; i < pairs.length; i++) {
		    String[] parts = pairs[i].split("=");

		    String key = URLDecoder.decode(parts[0]);
		    String val = URLDecoder.decode(parts[1]);
		    values.put(key, val);
		    // Every value except that of utm_source joins the summary in input order, so
		    // "utm_source=a&utm_medium=b&c=d" gives "b;d;".
		    if (!"utm_source".equals(key)) {
			shrt += val + ";";
		    }
		}
	    } else {
		Log.d("gambit", "There is no \"referrer\" extra in INSTALL_REFERRER intent!");	
	    }
	} catch (Exception e) {
	}
	Log.d("gambit", "referrer: " + values);
	// The event is sent after the try block, so pairs parsed before any exception are still
	// logged.
	FlurryAgent.logEvent("Application installed", values);
	FlurryAgent.onEndSession(context);

	try {
	    Log.d("gambit", "short referrer: " + shrt);
	    // PrintWriter(String) creates or truncates the file, so each broadcast replaces the
	    // earlier summary.
	    PrintWriter out = new PrintWriter(context.getExternalFilesDir(null).getAbsolutePath() + "/referrer.dat");
	    out.print(shrt);
	    out.flush();
	    out.close();
	} catch (Exception e) {
	    Log.d("gambit", "Couldn't write referrer info");
	}
    }
}
