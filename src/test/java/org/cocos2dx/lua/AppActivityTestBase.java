package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Builds AppActivity as the app starts it, and reads what reached the Lua bridge and SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityTestBase {
	static AppActivity start() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** What reached Lua. */
	static List<String> lua() {
		return logs(Cocos2dxLuaJavaBridge.TAG);
	}

	static String luaCallback(int id, String value) {
		return "callLuaFunctionWithString(" + id + ", " + value + ")";
	}

	static String luaGlobal(String name, String value) {
		return "callLuaGlobalFunctionWithString(" + name + ", " + value + ")";
	}
}
