/*
 * Stand-in for the GetJar SDK (a billing service, not rebuilt here): makes the context that the
 * other calls use; an empty key is refused.
 */
package com.getjar.sdk;

import android.app.Activity;
import android.os.ResultReceiver;

public class GetJarManager {
	public static GetJarContext createContext(String appKey, String encryptionKey, Activity activity,
			ResultReceiver receiver) {
		if (appKey == null || appKey.length() == 0 || encryptionKey == null || encryptionKey.length() == 0) {
			throw new IllegalArgumentException("GetJar needs an application key and an encryption key");
		}
		return new GetJarContext(activity, receiver);
	}
}
