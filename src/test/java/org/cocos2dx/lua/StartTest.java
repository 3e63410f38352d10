/*
 * Builds AppActivity through Robolectric's full create, start and resume, then checks what that
 * sets up. It expects the application context, sensor-landscape orientation, a battery receiver,
 * the storage permission request, an advertising id and no referrer. The second test sends
 * permission results through PermissionsUtils to its listener. The class runs with
 * RobolectricTestRunner directly rather than through the shared test base.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.utils.PermissionsUtils;

/** Starts the app: the launcher activity built through create, start and resume, its log on stdout; permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void onCreateSetsEverythingGoing() {
		ShadowLog.stream = System.out;
		// Emptied first, so the non-empty id checked below must have been set during this setup.
		AppActivity.userAdid = "";
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		assertSame(RuntimeEnvironment.getApplication(), AppActivity.getContext());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof AppActivity.BatteryChangedReceiver
						&& w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)));
		// Write, then read external storage, in that order, in the last permission request.
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		assertFalse(AppActivity.getUserAdid().isEmpty());
		// No test here calls InstallReferrerClient.setReferrer, so the client answers 1 and no
		// referrer URL is expected.
		assertNull(AppActivity.referrerUrl());
	}

	@Test
	public void permissionResultReachesTheListener() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		String[] permissions = {Manifest.permission.READ_CONTACTS};
		List<String> heard = new ArrayList<>();
		PermissionsUtils.getInstance().checkPermissions(activity, permissions, new PermissionsUtils.IPermissionsResult() {
			@Override
			public void passPermissons() {
				heard.add("pass");
			}

			@Override
			public void forbitPermissons() {
				heard.add("forbit");
			}
		});
		// The code PermissionsUtils requested under, so the results below are routed back to this
		// listener.
		int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
		// Drops anything the listener heard while requesting, so only the two results below count.
		heard.clear();
		activity.onRequestPermissionsResult(requestCode, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
		activity.onRequestPermissionsResult(requestCode, permissions, new int[] {PackageManager.PERMISSION_DENIED});
		// A grant calls passPermissons and a denial calls forbitPermissons, once each, in delivery
		// order.
		assertEquals(Arrays.asList("pass", "forbit"), heard);
	}
}
