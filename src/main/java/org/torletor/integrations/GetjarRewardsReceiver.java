package org.torletor.integrations;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.getjar.sdk.GetJarPage;

import gambit.GambitSettings;

/**
 * Receives GetJar's purchase results. The engine has no GetJar callback, so each result is only
 * logged.
 */
public class GetjarRewardsReceiver extends ResultReceiver {
	public GetjarRewardsReceiver(Handler handler) {
		super(handler);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// resultData may be null, and then the product is logged as "null".
		Log.i(GambitSettings.TAG, "GetJar result " + resultCode + " for "
				+ (resultData == null ? null : resultData.getString(GetJarPage.PRODUCT_ID)));
	}
}
