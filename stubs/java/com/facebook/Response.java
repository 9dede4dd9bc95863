/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): the
 * answer to a graph request; no graph object when the request failed.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {
	private final GraphUser graphObject;

	Response(JSONObject json) {
		graphObject = json == null ? null : new JsonGraphUser(json);
	}

	/**
	 * Returns GraphUser here; the SDK returns GraphObject, and reports failures through getError.
	 */
	public GraphUser getGraphObject() {
		return graphObject;
	}

	static class JsonGraphUser implements GraphUser {
		private final JSONObject json;

		JsonGraphUser(JSONObject json) {
			this.json = json;
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}

		public String getId() {
			return json.optString("id", null);
		}
	}
}
