/*
 * Static helpers for device facts: a storage folder, a persistent UUID, network state and the
 * local IPv4 address. The three network methods share getActiveNetworkInfo, so they all read the
 * same active network. With no active network they report unavailable, not connected, or not
 * Wi-Fi.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

public class Utils {
	/**
	 * Preference file and key under which getDeviceUUID stores its value.
	 */
	private static final String PREFS = "device";
	private static final String KEY_UUID = "uuid";

	/**
	 * The folder where the game keeps its files: the app's external files directory, or its internal
	 * one when external storage isn't mounted; created when absent.
	 */
	public static String getSDCardDocPath(Context context) {
		File dir = null;
		// The external dir is tried only when storage is mounted; getExternalFilesDir can still
		// return null, which falls through to the internal dir.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The mkdirs result is ignored, since an existing folder is the normal case.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** A random UUID made on first use and kept in the app's preferences. */
	public static String getDeviceUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		// Generated only when nothing is stored, so the same id comes back across launches while
		// the app's preferences are kept.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// apply writes to disk asynchronously, but later reads in the same process see the
			// value at once.
			prefs.edit().putString(KEY_UUID, uuid).apply();
		}
		return uuid;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Available is a weaker condition than connected, which isNetworkConnected checks instead.
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * The device's IPv4 address: from the Wi-Fi connection while Wi-Fi is the active network, else the
	 * first non-loopback IPv4 address of the network interfaces; "0.0.0.0" when there is none.
	 */
	public static String getHostIpAddress(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int ip = wifi.getConnectionInfo().getIpAddress();
			// WifiManager gives the address as an int with the first octet in the low byte; for
			// example, 0x1507A8C0 gives 192.168.7.21.
			return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		}
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Also returned when listing the interfaces fails.
		return "0.0.0.0";
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
