/*
 * Stand-in for the GetJar SDK (a billing service, not rebuilt here): the person is the device's
 * first account, or none when the device has no account.
 */
package com.getjar.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Handler;
import android.os.Looper;

import com.getjar.sdk.listener.EnsureUserAuthListener;

public class UserAuth {
	private final GetJarContext context;

	public UserAuth(GetJarContext context) {
		this.context = context;
	}

	public void ensureUserAsync(String title, final EnsureUserAuthListener listener) {
		Account[] accounts = AccountManager.get(context.activity).getAccounts();
		final User user = accounts.length > 0 ? new User(accounts[0].name) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.userAuthCompleted(user);
			}
		});
	}
}
