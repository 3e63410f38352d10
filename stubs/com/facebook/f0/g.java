/*
 * Stand-in for the Facebook SDK's app-events logger (analytics are not rebuilt), under the shipped
 * SDK's names: it logs each event under the tag "FacebookAppEvents".
 */
package com.facebook.f0;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class g {
	/**
	 * Only writes to logcat, unlike Facebook's logger, which sends events.
	 */
	public static final String TAG = "FacebookAppEvents";

	/** The logger for this context. */
	public static g i(Context context) {
		return new g();
	}

	/** Logs an event. */
	public void g(String eventName, Bundle parameters) {
		Log.i(TAG, eventName + " " + parameters);
	}

	/** Logs a purchase. */
	public void h(BigDecimal amount, Currency currency, Bundle parameters) {
		Log.i(TAG, "purchase " + amount + " " + currency + " " + parameters);
	}
}
