/*
 * Stand-in for the Facebook SDK's callback manager (sign-in is not rebuilt), under the shipped SDK's
 * names: it hands an activity result to what was registered for that request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class e_2 {
	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

	/** The factory. */
	public static class a_2 {
		public static e_2 a() {
			return new e_2();
		}
	}

	public void register(int requestCode, Callback callback) {
		callbacks.put(requestCode, callback);
	}

	/** Hands an activity result on; true when something was registered for its request code. */
	public boolean a(int requestCode, int resultCode, Intent data) {
		Callback callback = callbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		callback.onActivityResult(resultCode, data);
		return true;
	}
}
