/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): graph
 * requests answered from the signed-in account that Session holds (me, me/friends, a me/feed
 * post); callbacks run on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod method;
	private final Callback callback;
	private Bundle parameters;

	/**
	 * The parameters are kept, but nothing reads them when the answer is made.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.method = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(response.getGraphObject(), response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				List<GraphUser> users = new ArrayList<GraphUser>();
				if (response.getGraphObject() != null) {
					JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						users.add(new Response.JsonGraphUser(data.optJSONObject(i)));
					}
				}
				callback.onCompleted(users, response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * Unlike the SDK, which sends the request on a background task and returns that task, this
	 * stub makes the answer at once on the calling thread and posts only the callback to the main
	 * thread.
	 */
	public void executeAsync() {
		final Response response = new Response(answer());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	/** What the graph gives for this request, or null when it fails. */
	private JSONObject answer() {
		JSONObject account = Session.account();
		if (session == null || session.getAccessToken() == null || account == null) {
			return null;
		}
		if (method == HttpMethod.GET && "me".equals(graphPath)) {
			return account;
		}
		if (method == HttpMethod.GET && "me/friends".equals(graphPath)) {
			return new JSONObject(Collections.singletonMap("data", Session.friends()));
		}
		if (method == HttpMethod.POST && "me/feed".equals(graphPath)) {
			return new JSONObject(Collections.singletonMap("id", Session.newPostId()));
		}
		return null;
	}
}
