/*
 * Stand-in for the Play install-referrer client (an app-store service, not rebuilt), under the shipped
 * SDK's names. It answers 1 (service unavailable) unless a test's own call to setReferrer has given
 * the store a referrer, and then 0.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
	private static String storeReferrer;
	private static long storeClickSeconds;

	private final Context context;

	private InstallReferrerClient(Context context) {
		this.context = context;
	}

	/** For tests only: what the store answers from now on; null for no referrer. */
	public static void setReferrer(String referrer, long clickSeconds) {
		storeReferrer = referrer;
		storeClickSeconds = clickSeconds;
	}

	/** The builder. */
	public static Builder b(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;

		Builder(Context context) {
			this.context = context;
		}

		/** Builds the client. */
		public InstallReferrerClient a() {
			return new InstallReferrerClient(context);
		}
	}

	/** Starts the connection; the listener hears the response code on the main looper. */
	public void c(final InstallReferrerStateListener listener) {
		// Decided from the static referrer alone; the real client binds to the Play Store service
		// and reports its answer.
		final int responseCode = storeReferrer == null ? 1 : 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(responseCode);
			}
		});
	}

	/** The referrer details of this install. */
	public ReferrerDetails a() throws RemoteException {
		long installSeconds = 0;
		String version = null;
		try {
			// Install time and version come from the package manager here, not from the Play
			// Store.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			installSeconds = info.firstInstallTime / 1000;
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed: no install time or version
		}
		return new ReferrerDetails(storeReferrer, storeClickSeconds, installSeconds, version);
	}
}
