/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here).
 */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
