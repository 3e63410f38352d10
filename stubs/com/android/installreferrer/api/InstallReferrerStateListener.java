/* Stand-in for the Play install-referrer listener, under the shipped SDK's names. */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
	/** The connection's response code: 0 connected, 1 service unavailable. */
	void a(int responseCode);

	/** The service disconnected. */
	void b();
}
