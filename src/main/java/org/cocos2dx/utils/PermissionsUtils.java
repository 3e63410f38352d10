/*
 * Asks the user for runtime permissions and reports the outcome through one stored callback.
 * checkPermissions keeps the callback and requests only the missing permissions under a fixed
 * request code. The activity must forward its onRequestPermissionsResult here, where the code is
 * matched and the stored callback learns whether every requested permission was granted.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {
	/**
	 * Must match the code checked in onRequestPermissionsResult; results carrying any other code
	 * are ignored here.
	 */
	private static final int REQUEST_CODE = 100;
	private static PermissionsUtils instance;

	/**
	 * Only the latest callback is kept, so a second checkPermissions before the first result
	 * arrives replaces it.
	 */
	private IPermissionsResult mPermissionsResult;

	public interface IPermissionsResult {
		void passPermissons();

		void forbitPermissons();
	}

	public static synchronized PermissionsUtils getInstance() {
		if (instance == null) {
			instance = new PermissionsUtils();
		}
		return instance;
	}

	/** Requests those of the permissions not granted yet; passPermissons at once when all are. */
	public void checkPermissions(Activity activity, String[] permissions, IPermissionsResult permissionsResult) {
		mPermissionsResult = permissionsResult;
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			// For example, when camera and microphone are asked for and camera is already granted,
			// only microphone is requested.
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			permissionsResult.passPermissons();
		} else {
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
			return;
		}
		// An empty result means the request was interrupted: nothing was granted.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			// A single denial fails the whole request; for example, {GRANTED, DENIED} calls
			// forbitPermissons.
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			mPermissionsResult.passPermissons();
		} else {
			mPermissionsResult.forbitPermissons();
		}
	}
}
