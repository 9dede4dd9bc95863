/*
 * Global static settings shared across the package; the empty default flurryId leaves Flurry
 * sessions off.
 */
package gambit;

public class GambitSettings
{
    public static String  flurryId = "";
    public static String  appName;
    public static String  TAG = "gambit";
    public static int     notification_icon;
    public static int     close_for_fb_dialog;
    
    public static String  tapjoyAppId; 
    public static String  tapjoySecretKey;
    public static String  hockeyAppId;
}
