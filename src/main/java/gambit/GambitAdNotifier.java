/*
 * Receives Tapjoy full-screen ad callbacks and reports the outcome to native code. On success it
 * shows the ad and reports 0; on failure it reports Tapjoy's error code.
 */
package gambit;

import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

public class GambitAdNotifier implements TapjoyFullScreenAdNotifier
{
	
	private static GambitAdNotifier instance = null;
	
	@Override
	public void getFullScreenAdResponse()
	{
		Log.d("gambit","Tapjoy fullscreen ad response");
		TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
		GambitJNI.adShown(0);
	}

	@Override
	public void getFullScreenAdResponseFailed(int code)
	{
		Log.d("gambit","Tapjoy fullscreen ad fail, code "+ code);
		GambitJNI.adShown(code);
	}
	
	public static synchronized GambitAdNotifier getInstance()
	{  
       // Created lazily on the first request.
       if (instance == null)
       {  
    	   instance = new GambitAdNotifier();
       }  
       return instance;  
    } 
	

}
