/*
 * Shared helpers for Robolectric tests of AppActivity. They start a fully set up activity and
 * drive the main looper by hand, so posted and delayed work runs only when a test asks. They also
 * read back the messages logged under the Lua bridge tag. luaCallback and luaGlobal build the
 * exact strings those messages are compared against.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Builds AppActivity as the app starts it, and reads what reached the Lua bridge and SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityTestBase {
	static AppActivity start() {
		// setup takes the activity through create, start, resume and visible, as on a normal
		// launch.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static void idle() {
		// Runs the tasks due now on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		// Advances the looper clock, so delayed posts falling within that time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A PNG image of that size in the app's files dir. */
	static File png(String name, int width, int height) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An empty ARGB bitmap compressed at full quality; the tests only check its
			// dimensions.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static List<String> logs(String tag) {
		// Keeps only the messages, in the order they were logged, dropping tag and level.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** What reached Lua. */
	static List<String> lua() {
		return logs(Cocos2dxLuaJavaBridge.TAG);
	}

	static String luaCallback(int id, String value) {
		// For example, luaCallback(5, "room 42") gives callLuaFunctionWithString(5, room 42).
		return "callLuaFunctionWithString(" + id + ", " + value + ")";
	}

	static String luaGlobal(String name, String value) {
		return "callLuaGlobalFunctionWithString(" + name + ", " + value + ")";
	}
}
