/*
 * Drives in-app purchasing through Google Play (via IabHelper) or Amazon's purchasing library and
 * reports outcomes to native engine code. BillingInit picks the provider from the platform string
 * resource. SKUs are then registered with BillingAddSku, QuerrySkusInfo fills the shared inventory
 * that BillingGetSkuPrice reads, and Purchase starts a buy. Results reach native code through
 * complete, completeAmazon and InvComplete, which queue the call on the surface instead of making
 * it on the calling thread. BaseIntegration.setActivity and mHelper must be set before
 * BillingInit, and the provider switches need a successful BillingInit first.
 */
package org.torletor.integrations;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Looper;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.IMarketBillingService;
import com.dalravia.westernstorygame.R;

import gambit.GambitSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.torletor.integrations.util.IabException;
import org.torletor.integrations.util.IabHelper;
import org.torletor.integrations.util.IabResult;
import org.torletor.integrations.util.Inventory;
import org.torletor.integrations.util.Purchase;
import org.torletor.integrations.util.SkuDetails;
import org.torletor.integrations.util.WWMAmazonObserver;

public class BillingIntegration {
	/**
	 * Must be assigned before BillingInit, which calls startSetup on it for Google Play builds.
	 */
	public static IabHelper mHelper;
	public static IMarketBillingService mService;
	/**
	 * Passed to launchPurchaseFlow as the request code of the purchase activity.
	 */
	public static int REQUEST_CODE=18908755;
	/**
	 * Replaced wholesale by the Google inventory query. It starts empty, so its size is 0 and the
	 * first QuerrySkusInfo issues a real request.
	 */
	public static Inventory inventory = new Inventory();
	/**
	 * Guards QuerrySkusInfo so only one inventory request runs at a time; it is written from both
	 * the calling thread and the query worker thread.
	 */
	public static boolean InventoryRequestLaunched = false;
	public static boolean isBillingEnabled;
	/**
	 * Holds the SKU between Purchase and onNonce; onNonce resets it to empty after launching the
	 * flow.
	 */
	public static String mSku="";
	/**
	 * Google Play SKUs to query. synchronizedList serializes single add and clear calls coming
	 * from the calling thread and the query worker thread.
	 */
	public static List<String> InAppSkus =Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Amazon SKUs for initiateItemDataRequest. Because this is a set, adding the same SKU twice
	 * keeps one entry.
	 */
	public static Set<String> skuList = new HashSet<String>();
	
	public enum BillingProvider{GOOGLEPLAY,AMAZON}
	public static BillingProvider BillingServiceProvider;
	

	/**
	 * Each of these wrappers defers its native call to the surface's event queue, so native code
	 * is entered from that queue instead of from a billing callback or worker thread; getSurface
	 * must be non-null.
	 */
	public static void processSignature(final String signature,final String signed_data){
		BaseIntegration.getSurface().queueEvent(new Runnable() {
			@Override
			public void run() {
				sign(signature,signed_data);	
			}
		});
	}

	public static void complete(final int response){
		BaseIntegration.getSurface().queueEvent(new Runnable() {
			@Override
			public void run() {
				purchased(response);
			}
		});
	}
	
	public static void completeAmazon(final int response,final String user, final String token){
		BaseIntegration.getSurface().queueEvent(new Runnable() {
			@Override
			public void run() {
				purchasedAmazon(response, user, token);
			}
		});
	}
	
	/**
	 * Billing stays disabled, and BillingServiceProvider keeps its previous value (null on the
	 * first call), when the platform string is neither GOOGLE nor AMAZON or when attaching fails.
	 */
	public static void BillingInit(ServiceConnection svc){
		// Resets state first, so a repeat init starts from an empty Google SKU list with billing
		// off.
		isBillingEnabled = false;
		InAppSkus.clear();
		
        boolean isGooglePlayBuild = BaseIntegration.getContext().getResources().getString(R.string.platform).equals("GOOGLE");
        boolean isAmazonBuild = BaseIntegration.getContext().getResources().getString(R.string.platform).equals("AMAZON");
        if(isGooglePlayBuild){
            if (AttachGooglePlay()) {
				isBillingEnabled = true;
				BillingServiceProvider = BillingProvider.GOOGLEPLAY;
            }
        }else{
            if(isAmazonBuild){
                if (AttachAmazonMarket()) {
                    isBillingEnabled = true;
					BillingServiceProvider = BillingProvider.AMAZON;
					Log.v(GambitSettings.TAG, "amazon billing attached");
                }
            }
        }
	}
	
	public static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		   public void onQueryInventoryFinished(IabResult result,
		      Inventory inventory_result) {
			   
		      Log.d(GambitSettings.TAG, "Query inventory finished.");

		      if (result.isFailure()) {
		    	  Log.d(GambitSettings.TAG, "Failed to query inventory: " + result);
		    	  return;
		      }else{
		    	  BillingIntegration.inventory = inventory_result;
		    	  BillingIntegration.InAppSkus.clear();
		    	  Log.d(GambitSettings.TAG, "Query inventory was successful.");
		      }
		      
		   }
		};
	
	/**
	 * Returns true as soon as setup has been started. The real setup result arrives later, and
	 * only a failure changes state, clearing the isBillingEnabled flag that BillingInit has
	 * already set.
	 */
	public static boolean AttachGooglePlay()
    {
		mHelper.startSetup(new 
		        IabHelper.OnIabSetupFinishedListener() {
		    public void onIabSetupFinished(IabResult result) 
		    {
		        Log.d(GambitSettings.TAG, "Setup finished.");
		        if (!result.isSuccess()) {
		            Log.d(GambitSettings.TAG, "Problem setting up in-app billing: " + result);
		            isBillingEnabled = false;
		        }
		       	}
		    });
		
		return true; 
    }
    
    public static boolean AttachAmazonMarket()
    {
    	// Amazon results arrive through this registered observer rather than through return
    	// values.
    	PurchasingManager.registerObserver(new WWMAmazonObserver(BaseIntegration.getContext()));
		return true;
    }
    
    public static void BillingAddSku(String sku){
    	
    	// Switching on a null BillingServiceProvider throws NullPointerException, so this needs a
    	// successful BillingInit first.
    	switch(BillingServiceProvider){
    	case GOOGLEPLAY:{
    		InAppSkus.add(sku);
    		break;
    	}
    	case AMAZON:{
    		skuList.add(sku);
    		break;
    	}    	
    	
    	}
    }
    
    /**
     * Returns an empty string when the provider's inventory has no details for the SKU, for
     * example before QuerrySkusInfo has completed.
     */
    public static String BillingGetSkuPrice(String sku){
    	String price = "";
    	
    	switch(BillingServiceProvider){
    	case GOOGLEPLAY:{
    		SkuDetails sku_details = BillingIntegration.inventory.getSkuDetails(sku);
    		if (sku_details != null)
        		price = sku_details.getPrice();    		
    		break;
    	}
    	case AMAZON:{
    		Item item_details = BillingIntegration.inventory.getSkuDetailsAmazon(sku);
    		if (item_details != null)
        		price = item_details.getPrice();    		
    		break;
    	}  	
    	
    	}
    	
    	return price;
    }
    
    public static void QuerrySkusInfo(){
  	  // A call made while a request is in flight does nothing and produces no InvComplete.
  	  if(!InventoryRequestLaunched){
  		 InventoryRequestLaunched = true; 
  		  
  	      // Cached details short-circuit the query: InvComplete(0) is reported synchronously on
  	      // the calling thread and the guard is released at once.
  	      if(inventory.size(BillingServiceProvider)>0){

  	    	  InvComplete(0);
  	    	  InventoryRequestLaunched = false;  
  	      }else if(BillingServiceProvider == BillingProvider.AMAZON){
	    		// Amazon item data is requested asynchronously for the whole skuList.
	    		PurchasingManager.initiateItemDataRequest(skuList);
  	      }else{
		    	  // queryInventory blocks, so it runs on a fresh worker thread; its result code is
		    	  // read afterwards through IabHelper.getLastQIresultCode.
		    	  new Thread(){
		    	      public void run(){
		    	           try {
		    					// On success the inventory is replaced and the guard released
		    					// before InvComplete is queued, so a new query may start before
		    					// the engine sees this result.
		    					BillingIntegration.inventory = BillingIntegration.mHelper.queryInventory(true, BillingIntegration.InAppSkus);
		    					BillingIntegration.InventoryRequestLaunched = false;
		    					BaseIntegration.getSurface().queueEvent(new Runnable() {
		    						@Override public void run() 
		    						{
		    							BillingIntegration.InvComplete(IabHelper.getLastQIresultCode());
		    							// SKUs are cleared only after a successful query, so a
		    							// failed query keeps them for the next QuerrySkusInfo.
		    							BillingIntegration.InAppSkus.clear();		    							
		    						}
		    					});	  		
		    				} catch (IabException e) {
		    					
		    					// A failed query still reports InvComplete with the last result
		    					// code, and the guard is released right after queuing it.
		    					BaseIntegration.getSurface().queueEvent(new Runnable() {
		    						@Override public void run() 
		    						{
		    							BillingIntegration.InvComplete(IabHelper.getLastQIresultCode());
		    						}
		    					});
		    					BillingIntegration.InventoryRequestLaunched = false;
		    					
		    					e.printStackTrace();
		    				}  
		    	      }
		    	   }.start(); 	  	    		
      }
  	  }
    }
	
	/**
	 * Native engine entry points, implemented outside Java through JNI.
	 */
	public static native void sign(String signature,String signed_data);
	public static native void nonce();
	public static native void purchased(int response);
	public static native void purchasedAmazon(int response, String user, String token);
	public static native void InvComplete(int response);
	
	/**
	 * Launches the Google Play purchase for the SKU that Purchase stored in mSku, passing the
	 * nonce as its decimal string.
	 */
	public static void onNonce(long nonce){
	    Activity activity = BaseIntegration.getActivity();
	    String ProductId = BillingIntegration.mSku;
		mHelper.launchPurchaseFlow(activity, ProductId, REQUEST_CODE, 
				mPurchaseFinishedListener, String.valueOf(nonce));
		BillingIntegration.mSku ="";
	}

	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
			new IabHelper.OnIabPurchaseFinishedListener(){
				public void onIabPurchaseFinished(IabResult result, 
						final Purchase purchase) 
				{
					Log.d(GambitSettings.TAG, "Purchase finished: " + result + ", purchase: " + purchase);
					// A failed purchase is reported straight away. A successful one is consumed
					// first and reported from mConsumeFinishedListener, so either way the engine
					// gets one complete call.
					if (result.isFailure()) {
						Log.e(GambitSettings.TAG, "Error purchasing: " + result);
						complete(result.getResponse());
						return;
					}
					else {
						Log.d(GambitSettings.TAG, "Purchase successful.");
							// Consuming the purchase lets the same SKU be bought again.
							mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						}
					}   
			};

  	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
  	     new IabHelper.OnConsumeFinishedListener() {
  	  public void onConsumeFinished(Purchase purchase, IabResult result) {

  	    Log.d(GambitSettings.TAG, "Consumption finished. Purchase: " + purchase + 
  	          ", result: " + result);
  	    
  	    // Both branches report the consume result's response code; they differ only in logging.
  	    if (result.isSuccess()) {
  	      // successfully consumed, so report the result to the game
  	      Log.d(GambitSettings.TAG, "Consumption successful. Provisioning.");
  	      final int responseCode = result.getResponse();
  	      complete(responseCode);
  	    }
  	    else {
  	      Log.e(GambitSettings.TAG, "Error while consuming: " + result);
  	      complete(result.getResponse());
  	    }

  	    Log.d(GambitSettings.TAG, "End consumption flow.");
  	  }
  	};
	
	public static int Purchase(String ProductId){		    
		// Returns 3 when billing is disabled and 0 once a purchase has been started; 0 does not
		// mean the purchase succeeded.
		int returnValue = 3;
		if( BillingIntegration.isBillingEnabled){
			
			switch(BillingIntegration.BillingServiceProvider){
			case GOOGLEPLAY:{
				// The SKU is parked in mSku, where onNonce reads it when launching the purchase.
				BillingIntegration.mSku = ProductId;	    
				BillingIntegration.nonce();
				returnValue = 0;
				break;
			}
			case AMAZON:{
				final String amazonProductId = ProductId;
				// The request is issued from a new thread after Looper.prepare, so the calling
				// thread is not used. Looper.loop then blocks, keeping that thread alive to run
				// its message queue.
				new Thread(){
					public void run(){
				Looper.prepare();
				PurchasingManager.initiatePurchaseRequest(amazonProductId);
				Looper.loop();
					}

				}.start();
				returnValue = 0;
				break;
			}
			}
						
		}		
		return returnValue;
	}
}
