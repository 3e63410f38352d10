/*
 * Drives Facebook sign-in and share through AppActivity's static Lua entry points, with the
 * FacebookDialogs stub starting plain intents that the shadow activity answers. Each Lua callback
 * is expected once and then released. thirdPartyConfig comes before the login so that its app id
 * shows up in the login intent, and an empty config produces only a toast through the Lua global.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookDialogs;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** Facebook sign-in, share and configuration, as Lua calls them. */
public class ThirdPartyTest extends AppActivityTestBase {
	@Test
	public void loginSucceedsAndCancels() {
		AppActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		// The app id configured here must come back as EXTRA_APP_ID on the login intent.
		AppActivity.thirdPartyConfig(0, "fb-app-1");
		AppActivity.thirdLogin(0, 3);
		idle();
		Intent login = shadow.getNextStartedActivity();
		assertEquals(FacebookDialogs.ACTION_LOGIN, login.getAction());
		assertEquals("fb-app-1", login.getStringExtra(FacebookDialogs.EXTRA_APP_ID));
		// RESULT_OK with user id and token gives the uid/token JSON, then function 3 is released.
		shadow.receiveResult(login, Activity.RESULT_OK,
				new Intent().putExtra(FacebookDialogs.EXTRA_USER_ID, "u1").putExtra(FacebookDialogs.EXTRA_TOKEN, "t1"));
		idle();
		assertEquals(Arrays.asList(luaCallback(3, "{\"uid\":\"u1\",\"token\":\"t1\"}"), "releaseLuaFunction(3)"), lua());

		AppActivity.thirdLogin(0, 4);
		idle();
		// A cancel with no data gives "login cancelled" at index 2, after the two entries from the
		// first login.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(luaCallback(4, "login cancelled"), lua().get(2));
	}

	@Test
	public void shareAnswersTrueOrFalse() {
		AppActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		// This call starts the share dialog, and an OK result answers "true" to function 8. The
		// second call, with other first and sixth arguments, answers "false" to function 9 with no
		// result delivered.
		AppActivity.shareToTarget(0, "Win", "I won", "https://example.com/g", "/sdcard/win.png", "false", 8);
		idle();
		Intent share = shadow.getNextStartedActivity();
		assertEquals(FacebookDialogs.ACTION_SHARE, share.getAction());
		assertEquals("I won", share.getStringExtra("content"));
		shadow.receiveResult(share, Activity.RESULT_OK, new Intent());
		idle();
		AppActivity.shareToTarget(5, "Win", "I won", "https://example.com/g", "/sdcard/win.png", "true", 9);
		idle();
		assertEquals(Arrays.asList(luaCallback(8, "true"), "releaseLuaFunction(8)", luaCallback(9, "false"),
				"releaseLuaFunction(9)"), lua());
	}

	@Test
	public void emptyConfigIsRefused() {
		start();
		// A separate String object, so the refusal can't rest on it being the same instance as a
		// literal.
		AppActivity.thirdPartyConfig(0, new String(""));
		idleFor(500);
		// The only Lua traffic is the toast global carrying the config-error message.
		assertEquals(Collections.singletonList(luaGlobal(AppActivity.g_LuaToastFun, "配置信息异常")), lua());
	}
}
