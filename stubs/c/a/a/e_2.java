/*
 * Stand-in for the Adjust SDK's entry point (ad attribution is not rebuilt), under the shipped SDK's
 * name: it hands out an advertising id made once per process and logs each start and event under the
 * tag "Adjust".
 */
package c.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class e_2 {
	public static final String TAG = "Adjust";
	/**
	 * A random id made once per process here; Adjust's adid is assigned by its backend and kept
	 * across runs.
	 */
	private static final String ADID = UUID.randomUUID().toString();

	/** Hands the advertising id to the listener on the main looper. */
	public static void b(Context context, final l0 listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(ADID);
			}
		});
	}

	/** Starts the SDK with the config. */
	public static void c(g config) {
		Log.i(TAG, "start " + config);
	}

	/** Tracks an event. */
	public static void d(h event) {
		Log.i(TAG, "trackEvent " + event.eventToken);
	}
}
