/*
 * Stand-in for Facebook's sign-in and share dialogs (a sign-in service is not rebuilt). Each starts an
 * activity for result under a request code of its own, with the app id and what it shares as extras,
 * and registers with the callback manager for that code. The result decides: an "error" extra is an
 * error, RESULT_OK (with the user id and token extras for sign-in) a success, anything else a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class FacebookDialogs {
	public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
	public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
	public static final int LOGIN_REQUEST = 64206;
	public static final int SHARE_REQUEST = 64207;
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_ERROR = "error";

	public interface Callback {
		void onSuccess(Intent data);

		void onCancel();

		void onError(String error);
	}

	public static void logIn(Activity activity, e_2 callbackManager, String appId, Callback callback) {
		start(activity, callbackManager, new Intent(ACTION_LOGIN).putExtra(EXTRA_APP_ID, appId), LOGIN_REQUEST, callback);
	}

	/** share carries what is shared as its extras. */
	public static void share(Activity activity, e_2 callbackManager, String appId, Intent share, Callback callback) {
		start(activity, callbackManager, share.setAction(ACTION_SHARE).putExtra(EXTRA_APP_ID, appId), SHARE_REQUEST, callback);
	}

	private static void start(Activity activity, e_2 callbackManager, Intent intent, int requestCode, final Callback callback) {
		callbackManager.register(requestCode, new e_2.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
				if (error != null) {
					callback.onError(error);
				} else if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(data);
				} else {
					callback.onCancel();
				}
			}
		});
		activity.startActivityForResult(intent, requestCode);
	}
}
