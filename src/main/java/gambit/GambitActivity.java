/*
 * Hosts the game's GambitView and connects it to Android services. onCreate wires up integrations,
 * fills the static fields (package name, alarm and notification managers, the mask intent) and
 * creates the view. The static helpers then read those fields or the activity held by
 * BaseIntegration, so onCreate must have run before they are called. Lifecycle callbacks start and
 * stop the accelerometer listener, external-storage watching and Flurry sessions in matched pairs,
 * and onDestroy ends the whole process. Notifications are scheduled as alarms that start a service
 * by action name, and dialogs report button presses back through GambitJNI.
 */
package gambit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;

import com.android.vending.billing.IMarketBillingService;
import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.OpenUDID.OpenUDID_manager;
import org.torletor.integrations.BaseIntegration;
import org.torletor.integrations.BillingIntegration;
import org.torletor.integrations.FacebookIntegration;
import org.torletor.integrations.FlurryIntegration;

public class GambitActivity extends Activity implements ServiceConnection
{
	/**
	 * Static so that static helpers such as quit can reach the live view; each createView call
	 * replaces it.
	 */
	protected static GambitView view;
    private static boolean disposing;
    private static String packageName;
    /**
     * Template intent holding only the notification action; removeNotification uses it to rebuild
     * a matching PendingIntent so the alarm can be cancelled.
     */
    private static Intent mask;
    private static AlarmManager alarmManager;
    private static NotificationManager notificationManager;
    private SensorManager mSensorManager;
    public SensorListener mSensorListener = new SensorListener();
    private BroadcastReceiver mExternalStorageReceiver;
    /**
     * Set by updateExternalStorageState; static so the static getters report the latest state.
     */
    private static boolean mExternalStorageAvailable = false;
    private static boolean mExternalStorageWriteable = false;
    private static boolean isExitGame = false;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        //set Activity for different integrations stuff
        BaseIntegration.setActivity(this, this, view);
        
        try
        {
            // A SecurityException from the sync is only logged, so startup continues.
            OpenUDID_manager.sync(this);
        }
        catch(SecurityException e)
        {
          Log.e(GambitSettings.TAG,"Security exception: "+e);   
        }

        disposing                                = false;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        alarmManager                             = (AlarmManager)    getSystemService(ALARM_SERVICE);
        notificationManager        	 			 = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mSensorManager 							 = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // This local shadows the static field; setPackageName stores the same value there, and the
        // mask below is built from the local.
        String packageName = getApplication().getPackageName();
        // Hands the APK path to native code before the view is created. Throws a RuntimeException,
        // aborting onCreate, if the package info can't be found.
        setPackageName(packageName);
        createView();

        // Repeated after createView because the earlier call ran before this view existed (null on
        // a fresh process), so the integrations now get the new view.
        BaseIntegration.setActivity(this, this, view);
        
        BillingIntegration.BillingInit(this);

        // Same action string that addNotification uses, with no extras, so it can match the
        // PendingIntents of those alarms.
        mask = new Intent(packageName + ".GameNotification");
        
        //initialize Tapjoy
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), GambitSettings.tapjoyAppId, GambitSettings.tapjoySecretKey);        
    }
    
    protected void createView()
    {
		view                                  = new GambitView(getApplication(), true, 0, 0);
		setContentView(view);
    }
    
    void updateExternalStorageState()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            // We can read and write the media
            mExternalStorageWriteable = true;
            mExternalStorageAvailable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }
        else
        {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = false;
        }
    }
    
    void startWatchingExternalStorage()
    {
    	// Any mount or removal broadcast just re-reads the current state rather than looking at
    	// the intent's action.
    	mExternalStorageReceiver = new BroadcastReceiver()
    	{
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.v("test", "Storage: " + intent.getData());
                updateExternalStorageState();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file: URI, so without this scheme the filter would match none
        // of them.
        filter.addDataScheme("file");
        this.registerReceiver(mExternalStorageReceiver, filter);
        // Read once now so the flags are correct before any broadcast arrives.
        updateExternalStorageState();
    }
    
    void stopWatchingExternalStorage()
    {
        // Only valid after startWatchingExternalStorage; onStart and onStop keep registration and
        // unregistration paired.
        this.unregisterReceiver(mExternalStorageReceiver);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // An empty flurryId, the default in GambitSettings, turns analytics off; the same check in
        // onStop keeps the start and stop calls paired.
        if (!GambitSettings.flurryId.isEmpty())
        {
            FlurryIntegration.StartSession(this, GambitSettings.flurryId);
        }

        startWatchingExternalStorage();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (!GambitSettings.flurryId.isEmpty())
        {
            FlurryIntegration.StopSession();
        }

        stopWatchingExternalStorage();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The accelerometer is listened to only between onResume and onPause; x, y and z keep
        // their last readings in the meantime.
        mSensorManager.unregisterListener(mSensorListener);
        view.onPause();
        
        //Tapjoy app pause
        TapjoyConnect.getTapjoyConnectInstance().appPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // SENSOR_DELAY_GAME asks for a rate suited to games; readings land in the public fields of
        // mSensorListener.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        view.onResume();
        
        //Tapjoy app resume
        TapjoyConnect.getTapjoyConnectInstance().appResume();
    }

    public class SensorListener implements SensorEventListener
    {
        /**
         * Last accelerometer reading along the device's x, y and z axes, in m/s², as given by
         * SensorEvent.values.
         */
        public float x, y, z;

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1)
        {
        }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
            }
        }
    }

    private void checkForCrashes()
    {
    }

    private void checkForUpdates()
    {       
    }

    @Override
    public void onBackPressed()
    {
        // Back is handed to the view instead of calling super, so the activity is not finished by
        // default here.
        view.onBack();
    }

    public static void quit()
    {
        view.Exit();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Logs out any open Facebook session before the process is killed below.
        if (FacebookIntegration.facebookIsSessionValid())
        {
            FacebookIntegration.facebookLogout();
        }
        
        try
        {
        	// The activity itself is the ServiceConnection; unbinding when nothing was bound
        	// throws IllegalArgumentException, which is only logged.
        	BaseIntegration.getContext().unbindService(this);        
        }
        catch(IllegalArgumentException e)
        {
        	Log.v(GambitSettings.TAG, "Can't unbind service because nothing was bound");        	
        }

        Log.v(GambitSettings.TAG, "===============QUIT================");        

        // Ends the whole process, so every static field here is dropped and the next launch starts
        // from scratch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void setPackageName(final String newPackageName)
    {
        packageName = newPackageName;
        final PackageManager pm = getApplication().getPackageManager();
        ApplicationInfo ai;
        try
        {
            // Flag 0 asks for no extra info; only sourceDir, the path of the installed APK, is
            // used below.
            ai = pm.getApplicationInfo(newPackageName, 0);
        }
        catch(final PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        	throw new RuntimeException("Unable to locate assets, aborting...");
        }
        GambitJNI.setAPKPath(ai.sourceDir);
    }

    public int getRotation()
    {
    	final Display display = getWindowManager().getDefaultDisplay();
    	// Returns a Surface.ROTATION_* constant: 0 to 3 for 0, 90, 180 and 270 degrees.
    	return display.getRotation();
    }

    public static int getTid()
    {
        // Falls back to 0 if reading the thread id throws.
        int tid = 0;
        try
        {
            tid = android.os.Process.myTid();
        }
        catch(Exception ex)
        {
            Log.v(GambitSettings.TAG, ex.getMessage());
        }

        return tid;
    }

    public static String getUDID()
    {
    	return Installation.id(BaseIntegration.getContext());
    }

    public static String getLanguage()
    {
    	return Locale.getDefault().getLanguage();
    }
  
    /**
     * Keeps a random per-install id in a file named INSTALLATION in internal storage, creating it
     * on first use and caching it in sID afterwards.
     */
    private static class Installation
    {
        private static String sID = null;
        private static final String INSTALLATION = "INSTALLATION";

        /**
         * Synchronized so that two first callers can't both create the file. If writing or reading
         * fails, the RuntimeException leaves sID null, so the next call tries again.
         */
        public synchronized static String id(Context context)
        {
            if (sID == null)
            {  
                // Uses the context from BaseIntegration, so that context must be set before the
                // first call.
                File installation = new File(BaseIntegration.getContext().getFilesDir(), INSTALLATION);
                try
                {
                    if (!installation.exists())
                        writeInstallationFile(installation);
                    sID = readInstallationFile(installation);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
            return sID;
        }

        private static String readInstallationFile(File installation) throws IOException
        {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            // The whole file is read into one buffer sized by its length; a 36-character UUID
            // gives 36 bytes.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            // Decoded with the platform charset; the UUID is ASCII, so it comes back unchanged.
            return new String(bytes);
        }

        private static void writeInstallationFile(File installation) throws IOException
        {
            FileOutputStream out = new FileOutputStream(installation);
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }

    public static boolean isExternalStorageAvailable()
    {
    	return mExternalStorageAvailable;
    }

    public static boolean isExternalStorageWritable()
    {
    	return mExternalStorageWriteable;
    }

    public static String getExternalFilesStoragePath()
    {
    	String res = "";
		try
		{
			// Null when shared storage isn't available; both that case and any exception yield an
			// empty string.
			File path = BaseIntegration.getContext().getExternalFilesDir(null);
			if (path != null)
			{
				res = path.getAbsolutePath();
			}
		}
		catch (Exception e)
		{}

		return res;
    }

    public static String getInternalFilesStoragePath()
    {
    	String res = "";
		try
		{
			File path = BaseIntegration.getContext().getFilesDir();
			if (path != null)
			{
				res = path.getAbsolutePath();
			}

		}
		catch (Exception e)
		{}

        // When the context gave no path, builds the conventional one; for example, data dir
        // "/data" and package "my.game" give "/data/data/my.game/files".
        if (res.equals(""))
        {
            File f = Environment.getDataDirectory();
            String rootSdPath = f != null ? f.getAbsolutePath() : "/data";

            String packageName = BaseIntegration.getActivity().getPackageName();

            res = rootSdPath + "/data/" + packageName + "/files";
        }

		return res;
    }
    
    public static void addNotification(String title, String text, long when, int id)
    {
        // Uses the action packageName + ".GameNotification"; the extras carry exactly the keys
        // DisplayNotification.onStartCommand reads, and GameActivity names the class it opens.
        Intent i = new Intent(packageName + ".GameNotification");
        i.putExtra("NotifID", id);
        i.putExtra("NotifIcon", GambitSettings.notification_icon);
        i.putExtra("NotifTitle", title);
        i.putExtra("NotifText", text);
        i.putExtra("GameActivity", packageName + ".GameActivity");
        
        // RTC_WAKEUP fires at wall-clock time when, in milliseconds since the epoch, and wakes the
        // device. The id is the request code and FLAG_UPDATE_CURRENT replaces the extras, so
        // calling twice with id 7 leaves a single alarm carrying the newer title and text.
        alarmManager.set(AlarmManager.RTC_WAKEUP, when, PendingIntent.getService(BaseIntegration.getContext(), id, i, PendingIntent.FLAG_UPDATE_CURRENT));
        Log.i(GambitSettings.TAG, "Alarm is set with id " + id + " at " + when);        
    }
    
    public static void removeNotification(int id)
    {
    	Log.i(GambitSettings.TAG, "Cancelling note with id " + id);
    	
        // Removes a notification already on screen, then the pending alarm if it hasn't fired yet.
        notificationManager.cancel(id);        
    	// PendingIntent matching ignores extras, so mask, with the same action and request code
    	// id, finds the alarm set by addNotification.
    	alarmManager.cancel(PendingIntent.getService(BaseIntegration.getContext(), id, mask, 0));
    	
    	Log.i(GambitSettings.TAG, "Done!");        
    }
    
    public static void openUrl(final String url)
    {
        final Activity activity = BaseIntegration.getActivity();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The system picks an app that handles the URL's scheme, usually the browser.
        activity.startActivity(browserIntent);
    }

    public static boolean checkInternetConnection()
    {
        boolean res = false;
        final Activity activity = BaseIntegration.getActivity();

        try
        {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when an active network is both available and connected; no network, a null
            // manager or any exception gives false.
            if (cm != null && cm.getActiveNetworkInfo() != null &&  cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
            {
                res = true;
            }
        }
        catch (Exception e)
        {}
        
        return res;
    }

    public static void showAlertDialog(final String title, final String message)
    {
        final Activity activity = BaseIntegration.getActivity();
        // The builder is prepared on the calling thread, but create and show run on the UI thread,
        // as dialogs require.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the dialog closes only through OK, which always reports to native
        // code.
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                GambitJNI.alertDialogResponse();
            }
        });

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    AlertDialog alert = builder.create();
                    alert.setOwnerActivity(activity);
                    alert.show();
                }
                catch (Exception e)
                {
                    Log.e("mygame", e.toString());
                }
            }
        });
    }

    public static void showAlertDialogQuestion(final String title, final String message, final String yes, final String no)
    {
        final Activity activity = BaseIntegration.getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                // The positive answer reports 0 and the negative answer reports 1.
                GambitJNI.alertDialogQuestionResponse(0);
            }
        });
        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                GambitJNI.alertDialogQuestionResponse(1);
            }
        });

        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                try
                {
                    AlertDialog alert = builder.create();
                    alert.setOwnerActivity(activity);
                    alert.show();
                }
                catch (Exception e)
                {
                    Log.e("mygame", e.toString());
                }
            }
        });
    }
    
    public static void tapjoyActionComplete(String actionId)
    {
    	TapjoyConnect.getTapjoyConnectInstance().actionComplete(actionId);
    }
    
    public static void tapjoySetUserId(final String userId)
    {
    	TapjoyConnect.getTapjoyConnectInstance().setUserID(userId);
    }
    
    public static void tapjoyRequestAd()
    {
    	Log.d("gambit","requesting Tapjoy fullscreen ad");
        // The shared singleton receives the ad result callbacks and forwards them to native code.
        GambitAdNotifier adNotifier = GambitAdNotifier.getInstance();
        TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(adNotifier);	
    }
    
    public static void tapjoyShowOffers()
    {
    	Log.d("gambit","showing Tapjoy offers");
        TapjoyConnect.getTapjoyConnectInstance().showOffers();	
    }
    
    public static void checkUpdates()
    {
    }
    
    public static String getCacheDirPath()
    {
		final Activity activity = BaseIntegration.getActivity();
		return activity.getCacheDir().getPath();
    }
   
    public static String getPrimaryEmail()
    {
    	// Returns the first account name that looks like an email address, or an empty string if
    	// none does.
    	String email = "";
    	Pattern email_pattern = Patterns.EMAIL_ADDRESS;
    	AccountManager manager = (AccountManager) BaseIntegration.getActivity().getSystemService(Context.ACCOUNT_SERVICE);
    	Account[] accounts = manager.getAccounts();
    	
    	for (Account account : accounts)
    	{
    		    // Accounts are checked in the order AccountManager returns them, and the loop
    		    // stops at the first match.
    		    if (email_pattern.matcher(account.name).matches())
    		    {
    		        email = account.name;
    		        break;
    		    }
    	}
    	
    	return email;
    }

    public static String getOpenUDID() {
        String res = "";
        // Stays empty until the OpenUDID manager reports that it is initialized.
        if (OpenUDID_manager.isInitialized()) {
            res = OpenUDID_manager.getOpenUDID();
        }
        return res;
    }

    public static boolean appIsInstalled(String uri)
    {
        // The argument is treated as a package name; the lookup succeeds only if that package is
        // installed.
        PackageManager pm = BaseIntegration.getActivity().getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The binder is wrapped as the billing AIDL interface only when billing is enabled;
        // otherwise the connection is ignored.
        if (BillingIntegration.isBillingEnabled)
        {
            Log.i(GambitSettings.TAG, "MarketBillingService connected.");
            BillingIntegration.mService = IMarketBillingService.Stub.asInterface(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.i(GambitSettings.TAG, "MarketBillingService disconnected.");
    }
}
