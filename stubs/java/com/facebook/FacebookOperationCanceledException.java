/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): the
 * person cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException() {
		super("Operation canceled");
	}
}
