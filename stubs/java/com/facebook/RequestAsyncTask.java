/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here).
 */
package com.facebook;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public void execute() {
		request.executeAsync();
	}
}
