/*
 * Stand-in for Firebase Analytics (analytics are not rebuilt), under the shipped SDK's names: it logs
 * each event under the tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	public static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/** Logs an event. */
	public void a(String name, Bundle params) {
		// Only logs to logcat; Firebase records the event for upload.
		Log.i(TAG, name + " " + params);
	}
}
