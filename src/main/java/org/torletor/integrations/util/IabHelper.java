/*
 * Works with the Play billing service through the bound IInAppBillingService binder. The other
 * calls need startSetup to have connected first, because each uses mService, which only the
 * connection callback sets and only dispose or a disconnect clears. A purchase takes two calls:
 * launchPurchaseFlow stores the request code and the listener, and the activity must later pass
 * its onActivityResult values to handleActivityResult, which clears them and reports once.
 * queryInventory blocks the calling thread on the service, while consumeAsync uses a thread of its
 * own and reports on the main thread.
 */
package org.torletor.integrations.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.torletor.integrations.BillingIntegration;

/**
 * Google Play in-app billing (API version 3, in-app items) through the Play billing service.
 * The helper holds no public key: a purchase's signature goes to the engine, which checks it.
 */
public class IabHelper {
    /**
     * Response codes from the billing service are zero or more; the helper's own failure codes are
     * -1001 and below, which is the split getResponseDesc relies on.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    static final String ITEM_TYPE_INAPP = "inapp";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final int API_VERSION = 3;

    /**
     * Entries are "code:text" in code order, so index i describes billing code i; for example, 7
     * gives "7:Item Already Owned".
     */
    private static final String[] BILLING_DESCRIPTIONS = ("0:OK/1:User Canceled/2:Unknown/"
            + "3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/"
            + "7:Item Already Owned/8:Item not owned").split("/");
    /**
     * Indexed by -1000 - code, so -1002 maps to index 2, "-1002:Bad response received"; the order
     * must match the helper codes.
     */
    private static final String[] HELPER_DESCRIPTIONS = ("0:OK/-1001:Remote exception during initialization/"
            + "-1002:Bad response received/-1003:Purchase signature verification failed/"
            + "-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response").split("/");

    /**
     * Static, so it is shared by all helpers; each queryInventory overwrites it, on success or
     * failure, with that call's response.
     */
    private static int lastQIresultCode = BILLING_RESPONSE_RESULT_OK;

    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";
    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Set only by a launchPurchaseFlow that got a buy intent; handleActivityResult compares
     * incoming request codes against it.
     */
    int mRequestCode;
    /**
     * Non-null only while a purchase screen is pending; handleActivityResult clears it before
     * reporting, so each purchase is reported once.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx) {
        // Keeps the application context rather than ctx itself, so the helper holds no reference
        // to the caller's activity.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the Play billing service and checks that it sells in-app items with API version 3;
     * the listener hears the outcome on the main thread, always after this returns.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Later launchPurchaseFlow and queryInventory calls see the null and report
                // IABHELPER_REMOTE_EXCEPTION instead of calling the service.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Stays at "billing unavailable" if asInterface returned null.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        // Checks in-app items at API version 3 for this package; 0 means
                        // supported, and the listener receives whatever code comes back.
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                }
                catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("Billing setup response: " + getResponseDesc(response));
                listener.onIabSetupFinished(new IabResult(response, null));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pins the intent to the Play Store package, so only that app's billing service can be
        // bound.
        serviceIntent.setPackage("com.android.vending");
        // A failed bind drops the connection object, so dispose will not try to unbind a service
        // that was never bound.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            // Posting keeps the listener off the caller's stack, as when the connection callback
            // reports, so callers see the same ordering either way.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                }
            });
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        // Unbinds only when a bind succeeded; fields are cleared either way, so dispose can be
        // called more than once.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Starts the purchase screen for the sku; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            if (mService == null) {
                throw new RemoteException("Billing service is not connected.");
            }
            // extraData is passed to the service as the purchase's developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The request code and listener are stored only after a successful buy intent, so a
            // failed start leaves no pending flow for handleActivityResult to match.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The request code must come back unchanged in onActivityResult, because
            // handleActivityResult accepts only a result that matches it.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch (SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
        catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the purchase screen's result; a paid purchase's signature and data go to the engine
     * before the listener hears of it. Returns false for a result that is not the purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller treat the result as belonging to something else; it also
        // covers a result that arrives after dispose or after the purchase was already reported.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any listener call, so a repeated activity result is no longer matched.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            try {
                if (purchaseData == null || dataSignature == null) {
                    // Missing data is thrown as a JSONException so that it shares the
                    // parse-failure branch and its IABHELPER_BAD_RESPONSE result.
                    throw new JSONException("No purchase data or signature.");
                }
                // Parsing comes first, so purchase data that is not JSON or lacks productId or
                // purchaseToken never reaches the engine.
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                // The engine receives the signature and the raw purchase data before the listener
                // hears of success.
                BillingIntegration.processSignature(dataSignature, purchaseData);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
            catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            // Back or cancel on the purchase screen gives RESULT_CANCELED and is reported with the
            // helper's IABHELPER_USER_CANCELLED code.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Reads the owned purchases and, when asked, the details of the given skus. Blocks: call it
     * off the main thread. getLastQIresultCode() gives its response code afterwards.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inv = new Inventory();
        int response;
        try {
            if (mService == null) {
                throw new RemoteException("Billing service is not connected.");
            }
            // Sku details are fetched only if the purchase query succeeded and they were
            // requested; otherwise the purchase query's code is final.
            response = queryPurchases(inv);
            if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                response = querySkuDetails(inv, moreSkus);
            }
        }
        catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        catch (JSONException e) {
            response = IABHELPER_BAD_RESPONSE;
        }
        // Saved before throwing, so callers can read the failure code through getLastQIresultCode
        // after catching the exception.
        lastQIresultCode = response;
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory.");
        }
        return inv;
    }

    public static int getLastQIresultCode() {
        return lastQIresultCode;
    }

    /**
     * Consumes the purchase on a worker thread; the listener hears the result on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // The handler is tied to the main looper explicitly, so consumeAsync can be called from
        // any thread and the listener still runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                int response;
                try {
                    // The service identifies the purchase by its token, not by its sku.
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                }
                catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // The result message names the sku in both outcomes, and its code is the service's
                // code or IABHELPER_REMOTE_EXCEPTION.
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                handler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Example: -1005 gives index 5, "-1005:User cancelled"; -1009 gives index 9, past the table,
     * so "-1009:Unknown IAB Helper Error"; -999 and 12 both fall through to "code:Unknown".
     */
    public static String getResponseDesc(int code) {
        if (code <= -1000) {
            int index = -1000 - code;
            return index < HELPER_DESCRIPTIONS.length ? HELPER_DESCRIPTIONS[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < BILLING_DESCRIPTIONS.length ? BILLING_DESCRIPTIONS[code] : code + ":Unknown";
    }

    int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        // Passes a null continuation token, which asks for the owned in-app items from the start.
        Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = ownedItems.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The data and signature lists are parallel, so entry i of each describes the same
        // purchase; a later purchase of the same sku replaces an earlier one in the inventory.
        for (int i = 0; i < purchaseDataList.size(); i++) {
            inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
        }
        return response;
    }

    int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
        Bundle querySkus = new Bundle();
        // The skus are copied because the bundle takes an ArrayList under "ITEM_ID_LIST".
        querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        int response = skuDetails.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        // Each entry is one item's JSON; a sku that appears twice keeps only the last details.
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            inv.addSkuDetails(new SkuDetails(json));
        }
        return response;
    }

    /**
     * Logs only when enabled through enableDebugLogging.
     */
    void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }
}
