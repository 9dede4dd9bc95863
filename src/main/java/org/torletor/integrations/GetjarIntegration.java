/*
 * Runs a GetJar purchase. init builds the GetJar context and reward page and must run before
 * purchaseItem. purchaseItem saves the item details in static fields and starts an asynchronous
 * user sign-in. When the sign-in returns a user, the listener brings the activity back to the
 * front and shows the consumable-product page for the saved item. If the context was never
 * created, ensureUserAuth does nothing and no page appears.
 */
package org.torletor.integrations;

import android.content.Intent;
import android.os.Handler;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.User;
import com.getjar.sdk.UserAuth;
import com.getjar.sdk.listener.EnsureUserAuthListener;

/**
 * Handles any/all SDK calls to GetJar
 */
public class GetjarIntegration {	
  
  // GetJar Context
  private static GetJarContext mGjContext = null;
  
  // The GetJar page used to handle payments.
  private static GetJarPage mRewardPage = null;
  
  private static UserAuth userAuth = null;
  
  /**
   * Instantiates the GetJar contexts and page object
   * 
   * @param gjAppKey GetJar application key
   * @param gjEncryptionKey GetJar encryption key
   */
  public static void init(String gjAppKey, String gjEncryptionKey) {
    try {
    	// new Handler() binds to the calling thread's Looper, so init needs a thread that has one,
    	// such as the main thread.
    	mGjContext = GetJarManager.createContext(gjAppKey, gjEncryptionKey, BaseIntegration.getActivity(), new GetjarRewardsReceiver(new Handler()));
		  mRewardPage = new GetJarPage(mGjContext);
    }
    catch (Exception ex) { 
    	// Failures are only printed, so the context or the page can be left null.
    	ex.printStackTrace();
    }
  }

  private static String mId = "";
  private static String mName = "";
  private static String mDescr = "";
  private static int mPrice = 0;
    
  public static void purchaseItem(String item_id, String item_name, String item_descr, int price) {
	  // The details are stored statically because the auth listener reads them later, on another
	  // call.
	  mId = item_id;
	  mName = item_name;
	  mDescr = item_descr;
	  mPrice = price;
	  
	  ensureUserAuth("Select an account", playUserAuthListener); 
  }
  
  private static void continuePurchase() {
      mRewardPage.setConsumableProduct(mId, mName, mDescr,
              mPrice, 0);
      mRewardPage.showPage();
	  
  }
  
  private static EnsureUserAuthListener playUserAuthListener = new EnsureUserAuthListener() {
	  public void userAuthCompleted(User user) {
		  if (user != null) {
			  final Intent intent = new Intent(BaseIntegration.getActivity()
		                .getApplicationContext(), BaseIntegration.getActivity().getClass());
		        // SINGLE_TOP reuses the activity instance already at the top instead of stacking a
		        // new copy.
		        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        BaseIntegration.getActivity().startActivity(intent);		        
		        // This guard skips the purchase while the details still hold their defaults, an
		        // empty id and a price of 0.
		        if(mPrice > 0 && mId.length() > 0) continuePurchase();		        
		  }
	  }
  };
  
  private static void ensureUserAuth(String theTitle,
		  EnsureUserAuthListener listener) {
	  if (mGjContext != null) {
		        // A new UserAuth is made for every request.
		        userAuth = new UserAuth(mGjContext);
          userAuth.ensureUserAsync(theTitle, listener);
      }
  }
}
