/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here).
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	/**
	 * Only the id here; the SDK's GraphUser also has getName and other fields.
	 */
	String getId();
}
