/*
 * Starts and ends a Flurry analytics session and logs events through static state. The
 * two-argument StartSession starts the session at once. The one-argument StartSession and
 * startSessionCPP each set their own flag, and whichever runs second calls startSessionPure, so
 * the calls may come in either order. Events are sent only while isSessionStarted is true. An
 * event with parameters is built by LogFlurryEventBegin, then the Add calls, then
 * LogFlurryEventEnd.
 */
package org.torletor.integrations;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryIntegration {
	private static boolean isSessionStarted = false;
	private static boolean mSessionStartedCPP = false;
	private static boolean mSessionStartedJava = false;
	private static String mAppId = "";	
	
	/**
	 * Starts a Flurry session immediately with the given context
	 * @param activity context used for the session
	 * @param appId Flurry application id
	 */
	public static void StartSession(Context activity, String appId) {
		mAppId = appId;
		isSessionStarted = true;
		FlurryAgent.onStartSession(activity, appId);
	}
	
	
	public static void StartSession(String appId) {		
		mAppId = appId;
		mSessionStartedJava = true;
		// If startSessionCPP has not run yet, no session starts here; startSessionCPP will start
		// it later.
		if(mSessionStartedCPP) {
			FlurryIntegration.startSessionPure();
		}

		FlurryAgent.setLogEnabled(true);
	}
	
	public static void StopSession(){
		// Only the Java flag is cleared, so after a stop a single StartSession(String) restarts
		// the session while mSessionStartedCPP is still true.
		mSessionStartedJava = false;
		if(isSessionStarted) {
			try {
				FlurryAgent.onEndSession(BaseIntegration.getContext());
			}
			catch (Exception e) {}
			isSessionStarted = false;
		}
	}
	
	private static void startSessionPure() {
		try {
			FlurryAgent.onStartSession(BaseIntegration.getContext(), mAppId);
			// Set only when the start call returns; if it throws, isSessionStarted stays false and
			// every later event is dropped.
			isSessionStarted = true;
		}
		catch (Exception e) {}
	}
	
	public static void startSessionCPP(String appid){
		mSessionStartedCPP = true;
		mAppId = appid;
		if(mSessionStartedJava) {
			FlurryIntegration.startSessionPure();	
		}
	}
	
	private static Map<String, String> parameters = new HashMap<String, String>();
	private static String eventName = ""; 
	
	public static void LogFlurryEventBegin(String event) {
			// A fresh map keeps parameters from a previous event from being sent again.
			parameters = new HashMap<String, String>();
			eventName = event;
	}
	
	public static void LogFlurryEventAddIntParam(String paramName, int val) {
		parameters.put(paramName, Integer.toString(val)); 
	}
	
	public static void LogFlurryEventAddStringParam(String paramName, String val) {
		parameters.put(paramName, val); 
	}
	
	public static void LogFlurryEventEnd() {
		if(isSessionStarted) {
			// The map is not cleared afterwards, so a second End without a new Begin sends the
			// same event again.
			FlurryAgent.logEvent(eventName, parameters);
		}
	}
	
	public static void LogFlurryEvent(String event) {
		if(isSessionStarted) {
			FlurryAgent.logEvent(event);
		}
	}
}
