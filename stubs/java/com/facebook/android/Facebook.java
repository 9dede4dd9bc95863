/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): the old
 * Facebook object, which the code only names.
 */
package com.facebook.android;

public class Facebook {
}
