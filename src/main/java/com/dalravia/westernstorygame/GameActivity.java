/*
 * Fills the shared GambitSettings fields and the billing helper, then runs the GambitActivity base
 * creation, then starts the Getjar and Facebook integrations. Activity results are routed by
 * request code: the billing code goes to the billing helper and every other code goes to the
 * Facebook handler. On destroy the helper is disposed and its static reference cleared.
 */
package com.dalravia.westernstorygame;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import gambit.GambitActivity;
import gambit.GambitJNI;
import gambit.GambitSettings;

import org.torletor.integrations.BillingIntegration;
import org.torletor.integrations.FacebookIntegration;
import org.torletor.integrations.GetjarIntegration;
import org.torletor.integrations.util.IabHelper;

public class GameActivity extends GambitActivity {

    @Override
    protected void onCreate(Bundle icicle) {
	GambitSettings.TAG = "wwm";
	GambitSettings.close_for_fb_dialog = R.drawable.close;
	GambitSettings.notification_icon = R.drawable.notification_icon;

	GambitSettings.hockeyAppId = "YOUR_HOCKEYAPP_ID";
	GambitSettings.flurryId = this.getResources().getString(R.string.flurry_id);
	GambitSettings.appName = this.getResources().getString(R.string.app_name);

	// for Tapjoy integration
	GambitSettings.tapjoyAppId = this.getResources().getString(R.string.tapjoy_id);
	GambitSettings.tapjoySecretKey = this.getResources()
		.getString(R.string.tapjoy_secret);

	BillingIntegration.mHelper = new IabHelper(this);
	// The helper logs verbosely only when GambitJNI.isdev() returns true.
	BillingIntegration.mHelper.enableDebugLogging(GambitJNI.isdev());

	// The settings and BillingIntegration.mHelper are assigned before this call, so they are
	// already set if the base class reads them while it is created.
	super.onCreate(icicle);

	String getjarAppKey = this.getResources().getString(R.string.getjar_app_key);
	String getjarEncryptionKey = this.getResources().getString(R.string.getjar_enc_key);
	GetjarIntegration.init(getjarAppKey, getjarEncryptionKey);


	FacebookIntegration.fbSetPicURL(this.getResources().getString(R.string.fb_pic_url));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
	// The connection is only logged, and only when billing is enabled.
	if (BillingIntegration.isBillingEnabled)
	{
	    Log.i(GambitSettings.TAG, "MarketBillingService connected.");
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	Log.d(GambitSettings.TAG, "onActivityResult(" + requestCode 
		+ "," + resultCode + "," + data);
	// Any request code other than BillingIntegration.REQUEST_CODE reaches the Facebook handler,
	// including results from activities it did not start.
	if (requestCode == BillingIntegration.REQUEST_CODE) {
	    BillingIntegration.mHelper.handleActivityResult(requestCode, resultCode, data);
	} else {
	    FacebookIntegration.fbOnResult(requestCode, resultCode, data);
	}
    }

    @Override
    protected void onDestroy() {
	Log.d(GambitSettings.TAG, "Destroying helper.");
	if (BillingIntegration.mHelper != null) {
	    BillingIntegration.mHelper.dispose();
	}
	// Clearing the static drops its reference to this activity, and the null check above makes a
	// repeat destroy harmless.
	BillingIntegration.mHelper = null;
	super.onDestroy();
    }
}
