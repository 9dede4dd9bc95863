/*
 * Keeps static, process-wide references to the activity, context and engine surface, plus a push
 * device token, for the other integration classes to read. setActivity must run first: until then
 * every getter except GetPushDeviceToken returns null, and the token starts as an empty string.
 */
package org.torletor.integrations;

import android.app.Activity;
import android.content.Context;

import gambit.GambitView;

public class BaseIntegration {
	private static Activity activity = null;
	private static Context context = null;

	private static String push_device_token = "";
	
	public static GambitView surface = null;
	
	public static void setActivity(Activity act, Context cntxt, GambitView sfc) {
		activity = act;
		context = cntxt;
		surface = sfc;
	}
	
	public static void SetPushDeviceToken(String TokenStr){
		push_device_token = TokenStr;
	}
	
	public static String GetPushDeviceToken(){
		return push_device_token;
	}

	
	public static GambitView getSurface(){
		return surface;
	}
	
	public static Activity getActivity() {
		return activity;
	}

	public static Context getContext() {
		return context;
	}
}
