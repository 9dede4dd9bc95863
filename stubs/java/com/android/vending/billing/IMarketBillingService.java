/*
 * Stand-in for Google Play's old market billing service interface (not served by any registry):
 * only Stub.asInterface, which the activity calls.
 */
package com.android.vending.billing;

import android.os.IBinder;
import android.os.IInterface;

public interface IMarketBillingService extends IInterface {
	String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

	abstract class Stub {
		public static IMarketBillingService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			// A binder from another process gives null in this stub, where generated AIDL code
			// wraps it in a proxy.
			return local instanceof IMarketBillingService ? (IMarketBillingService) local : null;
		}
	}
}
