/*
 * Static utilities with no shared state: logging under the common tag, fetching an image from a
 * URL into a power-of-two pixel buffer, looking up the app version, vibration and uptime. The
 * device helpers reach Android through the activity held by BaseIntegration.
 */
package gambit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import org.torletor.integrations.BaseIntegration;

public class GambitJNIHelper
{
    public static void logWrite(String log)
    {
        Log.v(GambitSettings.TAG, log);
    }

    public static int[] loadImageFromURL(String urlStr)
    {
        int[] pixels = null;
        try
        {
            URL urlReader = new URL(urlStr);
            InputStream in = urlReader.openConnection().getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null)
            {
                return pixels;
            }
            
            // Each side is rounded up to a power of two; for a 100x60 image the log2 values are
            // 6.64 and 5.91, which gives 128x64.
            int aimWidth = (int) Math.pow(2, Math.ceil((Math.log(bitmap.getWidth()) / Math.log(2))));
            int aimHeight = (int) Math.pow(2, Math.ceil((Math.log(bitmap.getHeight()) / Math.log(2))));

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            // Images only 1 pixel wide or tall are skipped, so pixels stays null.
            if (width > 1 && height > 1)
            {
            	pixels = new int[aimWidth * aimHeight + 4];
            	// Four header ints come first, then rows with stride aimWidth, so pixel (x, y)
            	// sits at 4 + y*aimWidth + x. For 100x60 the header is 128, 64, 100, 60, the array
            	// holds 8196 ints and the padding stays 0.
            	bitmap.getPixels(pixels, 4, aimWidth, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            	pixels[0] = aimWidth;
            	pixels[1] = aimHeight;
            	pixels[2] = bitmap.getWidth();
            	pixels[3] = bitmap.getHeight();
            }
        }
        catch (Exception e)
        {
        	logWrite(e.toString());
        }
        return pixels;
    }
    
    public static String getVersionName()
    {
        String version = "";
        Activity activity = BaseIntegration.getActivity();
        
        try
        {
            final PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pinfo.versionName;
        }
        catch (final Exception e)
        {
        	logWrite(e.toString());
        	// On failure the version reads "0.0 Error" instead of being empty.
        	version = "0.0 Error";
        }
        return version;
    }
    
    public static void vibrate(int milliseconds)
    {
        Vibrator vi = (Vibrator) BaseIntegration.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vi.vibrate(milliseconds);
    }
    
    public static long getUptimeMillis()
    {
    	return SystemClock.uptimeMillis();
    }
}
