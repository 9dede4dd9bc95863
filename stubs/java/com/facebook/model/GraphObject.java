/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here).
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
