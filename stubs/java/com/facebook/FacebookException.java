/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
