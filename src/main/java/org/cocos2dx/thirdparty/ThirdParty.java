/*
 * Routes sign-in and share requests to FacebookDialogs and turns each dialog result into a call on
 * the caller's listener. The single shared instance keeps the activity given to init and the app
 * id given to configThirdParty. Both must be set before thirdPartyLogin or targetShare, because
 * each method passes them straight to FacebookDialogs along with the activity's callbackManager.
 * Results come back later through that callbackManager. The exceptions are onLoginStart and the
 * invalid-target error in targetShare, which fire before the method returns.
 */
package org.cocos2dx.thirdparty;

import android.content.Intent;

import com.facebook.FacebookDialogs;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

/**
 * Third-party sign-in and share. The app's third party is Facebook, whose results come back through
 * the activity's callbackManager.
 */
public class ThirdParty {
	public enum PLATFORM {
		FACEBOOK, INVALIDPLAT
	}

	public interface OnLoginListener {
		void onLoginStart(PLATFORM platform, String paramString);

		void onLoginSuccess(PLATFORM platform, String paramString);

		void onLoginFail(PLATFORM platform, String paramString);

		void onLoginCancel(PLATFORM platform, String paramString);
	}

	public interface OnShareListener {
		void onComplete(PLATFORM platform, int iError, String message);

		void onCancel(PLATFORM platform);

		void onError(PLATFORM platform, String result);
	}

	/**
	 * The one shared instance, null until the first getInstance call creates it.
	 */
	private static ThirdParty instance;

	private AppActivity mActivity;
	private String mFacebookAppId;

	public static synchronized ThirdParty getInstance() {
		if (instance == null) {
			instance = new ThirdParty();
		}
		return instance;
	}

	public void init(AppActivity activity) {
		mActivity = activity;
	}

	/** The number Lua sends: 0 is Facebook. */
	public PLATFORM getPlatform(int nTarget) {
		// Any value other than 0, such as 1 or -1, yields INVALIDPLAT, which targetShare rejects.
		return nTarget == 0 ? PLATFORM.FACEBOOK : PLATFORM.INVALIDPLAT;
	}

	/** Keeps the platform's configuration: Facebook's app id. */
	public void configThirdParty(PLATFORM platform, String config) {
		// Configuration for any other platform is ignored, and a later call for FACEBOOK replaces
		// the earlier id.
		if (platform == PLATFORM.FACEBOOK) {
			mFacebookAppId = config;
		}
	}

	public void thirdPartyLogin(final PLATFORM platform, final OnLoginListener listener) {
		// Reported synchronously with an empty string, before FacebookDialogs is asked to log in.
		listener.onLoginStart(platform, "");
		// The platform argument only tags the listener calls; the login itself always goes through
		// FacebookDialogs.
		FacebookDialogs.logIn(mActivity, mActivity.callbackManager, mFacebookAppId, new FacebookDialogs.Callback() {
			@Override
			public void onSuccess(Intent data) {
				// LinkedHashMap keeps insertion order, so the JSON reads {"uid":...,"token":...}
				// with uid first.
				Map<String, String> user = new LinkedHashMap<String, String>();
				user.put("uid", data.getStringExtra(FacebookDialogs.EXTRA_USER_ID));
				user.put("token", data.getStringExtra(FacebookDialogs.EXTRA_TOKEN));
				listener.onLoginSuccess(platform, new JSONObject(user).toString());
			}

			@Override
			public void onCancel() {
				// A cancel carries the fixed text "login cancelled" in place of a result.
				listener.onLoginCancel(platform, "login cancelled");
			}

			@Override
			public void onError(String error) {
				listener.onLoginFail(platform, error);
			}
		});
	}

	public void targetShare(final OnShareListener listener, ThirdDefine.ShareParam param) {
		final PLATFORM platform = getPlatform(param.nTarget);
		// Rejected before any dialog opens; for example, nTarget 3 gives onError(INVALIDPLAT,
		// "unknown share target 3").
		if (platform == PLATFORM.INVALIDPLAT) {
			listener.onError(platform, "unknown share target " + param.nTarget);
			return;
		}
		// The media extra is always set; with bImageOnly it travels alone, and title, content and
		// url are left out.
		Intent share = new Intent().putExtra("media", param.sMedia);
		if (!param.bImageOnly) {
			share.putExtra("title", param.sTitle).putExtra("content", param.sContent).putExtra("url", param.sTargetURL);
		}
		FacebookDialogs.share(mActivity, mActivity.callbackManager, mFacebookAppId, share, new FacebookDialogs.Callback() {
			@Override
			public void onSuccess(Intent data) {
				// Success always reports error code 0 and an empty message; nothing from the
				// result Intent is passed on.
				listener.onComplete(platform, 0, "");
			}

			@Override
			public void onCancel() {
				listener.onCancel(platform);
			}

			@Override
			public void onError(String error) {
				listener.onError(platform, error);
			}
		});
	}
}
