/*
 * Stand-in for Tapjoy's full-screen ad listener (an ad service, not rebuilt here).
 */
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int error);
}
