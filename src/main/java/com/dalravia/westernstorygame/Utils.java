/*
 * Application subclass whose only content is public mutable static fields for notification data
 * and registration state.
 */
package com.dalravia.westernstorygame;

import android.app.Application;

public class Utils extends Application 
{
    static public boolean notificationReceived = false;
    static public String GCMSenderId = "Your sender ID";
    static public String notiTitle = "";
    static public String notiType = "";
    static public String notiMsg = "";
    static public String notiUrl = "";
    static public String registrationId = "";
}
