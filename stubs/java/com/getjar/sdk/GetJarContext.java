/*
 * Stand-in for the GetJar SDK (a billing service, not rebuilt here): the activity and the
 * receiver of purchase results.
 */
package com.getjar.sdk;

import android.app.Activity;
import android.os.ResultReceiver;

public class GetJarContext {
	final Activity activity;
	final ResultReceiver receiver;

	GetJarContext(Activity activity, ResultReceiver receiver) {
		this.activity = activity;
		this.receiver = receiver;
	}
}
