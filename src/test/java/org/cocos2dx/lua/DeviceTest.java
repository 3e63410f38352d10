/*
 * Exercises AppActivity's static entry points for launch data, device facts, network type, signal
 * status, battery level and screen orientation. Each test changes Robolectric shadows of system
 * services and reads the values back through AppActivity. AppActivity keeps state in static
 * fields, and timers of earlier activities keep running, so some tests reset statics or wait
 * before setting up the network they check.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.android.installreferrer.api.InstallReferrerClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;

/** Launch link, device facts, network, battery and orientation. */
public class DeviceTest extends AppActivityTestBase {
	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static void setActiveNetwork(int type, String typeName) {
		// Builds a connected NetworkInfo of the given type; mTypeName is set by reflection because
		// the shadow factory takes no type name.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		shadowOf(connectivity()).setActiveNetworkInfo(info);
	}

	@Test
	public void launchLinkIsReadOnce() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("rcl://open?room=7"))).setup();
		// getLaunchData hands out the link's query once and then empty, so room=7 is followed by
		// "".
		assertEquals("room=7", AppActivity.getLaunchData());
		assertEquals("", AppActivity.getLaunchData());

		// A new intent delivered through onNewIntent replaces the launch data, and resuming
		// without one leaves it empty.
		controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rcl://open?room=8"))).resume();
		assertEquals("room=8", AppActivity.getLaunchData());
		controller.pause().resume();
		assertEquals("", AppActivity.getLaunchData());
	}

	@Test
	public void deviceFacts() throws Exception {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
		TelephonyManager telephony = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
		// Different network and SIM countries let the expected nation string show which part comes
		// from which source.
		shadowOf(telephony).setNetworkCountryIso("in");
		shadowOf(telephony).setSimCountryIso("np");
		InstallReferrerClient.setReferrer("utm_source=test", 1700000000L);
		try {
			controller.setup();
			idle();
			assertEquals("utm_source=test", AppActivity.referrerUrl());
		} finally {
			InstallReferrerClient.setReferrer(null, 0);
			// Cleared so later tests do not find this referrer in the static field.
			ReflectionHelpers.setStaticField(AppActivity.class, "referrerUrl", null);
		}
		// Network country, SIM country, then the default locale's country code and name.
		assertEquals("in,np,US,United States", AppActivity.getNation());
		assertEquals("com.pgrc.games.rcl", AppActivity.getClientPackageName());
		assertEquals(RuntimeEnvironment.getApplication(), AppActivity.getContext());
		assertEquals("", AppActivity.getDeviceToken());
		assertTrue(new File(AppActivity.getSDCardDocPath()).isDirectory());
		assertTrue(AppActivity.getLocalIpAddress().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));

		String[] adid = new String[1];
		// The id this callback receives must equal what getUserAdid returns.
		c.a.a.e_2.b(RuntimeEnvironment.getApplication(), id -> adid[0] = id);
		idle();
		assertEquals(adid[0], AppActivity.getUserAdid());

		String uuid = AppActivity.getUUID();
		assertEquals(uuid, AppActivity.getUUID());
		// A second activity must report the same UUID, which comes from the stored preference.
		start();
		assertEquals(uuid, AppActivity.getUUID());
	}

	/** Network type and availability, the Wi-Fi address, and the RSSI buckets of the Wi-Fi timer (first run 1 s after start). */
	@Test
	public void networkTypeAddressAndWifiStatus() throws Exception {
		start();
		// Timers of earlier tests' activities fire, and stop, while the default network is active.
		Thread.sleep(1100);
		setActiveNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		assertTrue(AppActivity.isNetworkAvailable());
		// Mobile maps to 2, Ethernet to -1, no active network to 0, and Wi-Fi to 1.
		assertEquals(2, AppActivity.getNetWorkType(AppActivity.instance));
		setActiveNetwork(ConnectivityManager.TYPE_ETHERNET, "ETHERNET");
		assertEquals(-1, AppActivity.getNetWorkType(AppActivity.instance));
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		assertFalse(AppActivity.isNetworkAvailable());
		assertEquals(0, AppActivity.getNetWorkType(AppActivity.instance));

		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The address is put in the connection info before Wi-Fi becomes active, so getHostAdress
		// reads it from there.
		info.setInetAddress(InetAddress.getByName("192.168.7.21"));
		shadowOf(wifi).setConnectionInfo(info);
		setActiveNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		assertEquals("192.168.7.21", AppActivity.getHostAdress());
		assertEquals(1, AppActivity.getNetWorkType(AppActivity.instance));

		AppActivity.instance.sendMessage(24);
		idle();
		// RSSI to status: -50 gives 3, -80 and -51 give 2, -81 gives 1; -51 comes after -81, so
		// the status must rise again.
		int[][] rssiToStatus = {{-50, 3}, {-80, 2}, {-81, 1}, {-51, 2}};
		for (int[] pair : rssiToStatus) {
			shadowOf(info).setRssi(pair[0]);
			start();
			// Polls up to 30 times at 100 ms, about three seconds, for the new activity's Wi-Fi
			// timer to reach the expected status.
			for (int i = 0; i < 30 && AppActivity.getWIFIStatus() != pair[1]; i++) {
				Thread.sleep(100);
				idle();
			}
			assertEquals("RSSI " + pair[0], pair[1], AppActivity.getWIFIStatus());
		}
	}

	/** GSM levels: above 30 gives 3, 21-29 and 4-19 give 2, 0-2 give 1, and 3, 20 and 30 change nothing. */
	@Test
	public void statusFromGsmSignal() {
		AppActivity activity = start();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Order matters: each of 3, 20 and 30 follows a value from a different bucket, so any
		// change at those boundaries would show.
		int[][] asuToStatus = {{99, 3}, {29, 2}, {30, 2}, {31, 3}, {21, 2}, {2, 1}, {20, 1}, {4, 2}, {3, 2}, {0, 1}, {19, 2}};
		for (int[] pair : asuToStatus) {
			CellSignalStrengthGsm gsm = pair[0] == 99 ? new CellSignalStrengthGsm()
					: new CellSignalStrengthGsm(2 * pair[0] - 113, 0, Integer.MAX_VALUE);
			shadowOf(telephony).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), gsm,
					new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(),
					new CellSignalStrengthNr()));
			// Lets the activity's signal listener run before the status is read.
			idle();
			assertEquals("GSM " + pair[0], pair[1], AppActivity.getWIFIStatus());
		}
	}

	@Test
	public void batteryLevelUntilDestroy() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		// The level extra of the battery broadcast is what getBatteryLevel reports.
		controller.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		idle();
		assertEquals(42, AppActivity.getBatteryLevel());

		controller.pause().stop().destroy();
		// After destroy, no BatteryChangedReceiver may remain registered with the application.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof AppActivity.BatteryChangedReceiver));
	}

	@Test
	public void screenOrientation() {
		AppActivity activity = start();
		// "1" requests landscape, "2" portrait, and "3" the user's choice.
		String[] levels = {"1", "2", "3"};
		int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_USER};
		for (int i = 0; i < levels.length; i++) {
			AppActivity.setScreenOrientation(levels[i]);
			idle();
			assertEquals(orientations[i], activity.getRequestedOrientation());
		}
	}
}
