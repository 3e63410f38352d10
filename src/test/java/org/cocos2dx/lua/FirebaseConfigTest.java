/*
 * Checks how AppActivity reads Firebase keys from google-services.json, both from the file shipped
 * with the app and from JSON text built here. parse must pick the client entry whose package name
 * matches and return null when none does.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The Firebase keys of google-services.json. */
public class FirebaseConfigTest extends AppActivityTestBase {
	private static String client(String packageName, String appId) {
		// Builds one client entry whose ids derive from appId, so "a1" gives client_id web-a1 and
		// ApiKey key-a1, with a single oauth client of type 3.
		return "{\"client_info\":{\"mobilesdk_app_id\":\"" + appId + "\",\"android_client_info\":{\"package_name\":\""
				+ packageName + "\"}},\"oauth_client\":[{\"client_id\":\"web-" + appId + "\",\"client_type\":3}],"
				+ "\"api_key\":[{\"current_key\":\"key-" + appId + "\"}]}";
	}

	private static String json(String... clients) {
		// Wraps the given clients with fixed project fields.
		return "{\"project_info\":{\"project_number\":\"1\",\"firebase_url\":\"u\",\"project_id\":\"p\",\"storage_bucket\":\"b\"},"
				+ "\"client\":[" + String.join(",", clients) + "]}";
	}

	@Test
	public void readsTheShippedFileForThisPackage() {
		Map<String, String> keys = AppActivity.readJsonFile(RuntimeEnvironment.getApplication());
		assertEquals("rcl-placeholder", keys.get("ProjectId"));
		assertEquals("000000000000", keys.get("GcmSenderId"));
		assertEquals("1:000000000000:android:0000000000000000", keys.get("ApplicationId"));
		assertEquals("placeholder-api-key", keys.get("ApiKey"));
		assertEquals("000000000000-placeholder.apps.googleusercontent.com", keys.get("client_id"));
		// Exactly seven keys, so nothing beyond the expected entries is added.
		assertEquals(7, keys.size());
	}

	@Test
	public void parseTakesOnlyTheClientOfThisPackage() {
		String pkg = "com.pgrc.games.rcl";
		// With no matching package, the result is null rather than the first client.
		assertNull(AppActivity.parse(json(client("com.other.one", "o1"), client("com.other.two", "o2")), pkg));
		// The matching client comes first here, and the other entry's values must not leak into
		// the result.
		Map<String, String> keys = AppActivity.parse(json(client(pkg, "a1"), client("com.other.two", "o2")), pkg);
		assertEquals("a1", keys.get("ApplicationId"));
		assertEquals("key-a1", keys.get("ApiKey"));
		assertEquals("web-a1", keys.get("client_id"));
	}
}
