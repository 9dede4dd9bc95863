/*
 * Stand-in for the GetJar SDK (a billing service, not rebuilt here).
 */
package com.getjar.sdk.listener;

import com.getjar.sdk.User;

public interface EnsureUserAuthListener {
	void userAuthCompleted(User user);
}
