/*
 * Turns a scheduled alarm into a visible status-bar notification. onStartCommand reads the id,
 * icon, title, text and target activity name from the start intent's extras, loads that activity
 * class and wraps it in a PendingIntent that carries the id. It posts the notification under the
 * same id, then stops itself, so the service lives for one delivery only.
 */
package gambit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class DisplayNotification extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	@Override	
	public int onStartCommand(Intent intent, int flags, int startID)
	{
		// These keys match the extras written by GambitActivity.addNotification; an absent int
		// reads as 0.
		int notif_id = intent.getExtras().getInt("NotifID");
		int notif_icon = intent.getExtras().getInt("NotifIcon");
		String notif_title = intent.getExtras().getString("NotifTitle");
		String notif_text = intent.getExtras().getString("NotifText");
		String activity_name = intent.getExtras().getString("GameActivity");

		try 
		{
			// The activity class is looked up by name at run time; if it is missing, the exception
			// is caught below and nothing is posted.
			Intent activityIntent = new Intent(this.getBaseContext(), getClassLoader().loadClass(activity_name));
		
			activityIntent.putExtra("NotifID", notif_id);
			
			// The notification id is the request code, so each notification keeps its own NotifID.
			PendingIntent contentIntent = PendingIntent.getActivity(this, notif_id, activityIntent, 0);
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			
			Notification notif = new Notification(notif_icon, 
							       					notif_title,
											        System.currentTimeMillis()
											      );
			notif.defaults |= Notification.DEFAULT_SOUND; 
			notif.setLatestEventInfo(DisplayNotification.this, 
							             notif_title, 
								         notif_text, 
								         contentIntent
                                    );			

			// The pattern alternates off and on times in milliseconds: wait 100, vibrate 250,
			// pause 100, vibrate 500.
			notif.vibrate = new long[] { 100, 250, 100, 500};

			nm.notify(notif_id, notif);
	    } 
		catch (Exception e)
		{ 
			Log.i(GambitSettings.TAG, "There was an error while showing notification. Possibly GameActivity was not found", e);
		}
		
		stopSelf();
		return START_STICKY_COMPATIBILITY;
	}
	
    public class LocalBinder extends Binder
	{
	    DisplayNotification getService()
		{
	        return DisplayNotification.this;
	    }
	}
	private final IBinder mBinder = new LocalBinder();
}
