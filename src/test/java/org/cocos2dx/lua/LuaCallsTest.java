/*
 * Drives AppActivity's Lua-facing calls and checks their effects: clipboard content and toasts,
 * intents sent to other apps, events logged by the analytics SDKs, and the drag button with its
 * optional confirmation dialog. Lua replies are read from the bridge log. The looper is run by
 * hand, so delayed work such as the copy toast can be checked both before and after it is due.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.f0.g;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Clipboard, outside apps, analytics and the drag button. */
public class LuaCallsTest extends AppActivityTestBase {
	@Test
	public void clipboardCopyAndRead() {
		AppActivity activity = start();
		assertTrue(AppActivity.copyToClipboard("room 42"));
		idle();
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The toast is posted with a delay, so nothing has reached Lua yet.
		assertEquals(Collections.emptyList(), lua());
		idleFor(500);
		// By 500 ms the toast global has been called with the fixed text.
		assertEquals(Collections.singletonList(luaGlobal(AppActivity.g_LuaToastFun, "Copy successfully!")), lua());

		AppActivity.getCopyBoardData(5);
		idle();
		// The callback receives the clipboard text and is then released; subList skips the toast
		// at index 0.
		assertEquals(Arrays.asList(luaCallback(5, "room 42"), "releaseLuaFunction(5)"), lua().subList(1, 3));

		AppActivity.copyToClipboard("");
		idleFor(600);
		// Copying an empty string produces no toast, so the log stays at three entries.
		assertEquals(3, lua().size());
	}

	@Test
	public void outsideApps() throws Exception {
		AppActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		shadow.clearNextStartedActivities();
		AppActivity.openBrowser("https://example.com/rules");
		idle();
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/rules"), intent.getData());

		// The number is trimmed before it becomes a tel: URI.
		AppActivity.systemCall(" 5550100 ");
		idle();
		intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals(Uri.parse("tel:5550100"), intent.getData());

		// new String gives distinct objects, so a reference comparison with a literal would not
		// catch them; blank input must start nothing.
		AppActivity.openBrowser(new String(""));
		AppActivity.systemCall(new String(" "));
		idle();
		assertNull(shadow.getNextStartedActivity());

		AppActivity.goToSetting();
		// These two calls start their activity without idle, so the intent is available at once.
		assertEquals(Settings.ACTION_SETTINGS, shadow.getNextStartedActivity().getAction());
		AppActivity.goToWeChat();
		assertEquals("com.tencent.mm", shadow.getNextStartedActivity().getComponent().getPackageName());

		// A missing file starts nothing.
		AppActivity.installClient(new File(activity.getFilesDir(), "missing.apk").getPath());
		assertNull(shadow.getNextStartedActivity());
		File apk = new File(activity.getFilesDir(), "client.apk");
		new FileOutputStream(apk).close();
		AppActivity.installClient(apk.getPath());
		intent = shadow.getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), intent.getData());
		// An existing file is opened with the package archive type.
		assertEquals("application/vnd.android.package-archive", intent.getType());

		PackageInfo browser = new PackageInfo();
		browser.packageName = "org.example.browser";
		browser.applicationInfo = new ApplicationInfo();
		browser.applicationInfo.packageName = browser.packageName;
		shadowOf(activity.getPackageManager()).installPackage(browser);
		// The first installed package in list is used; com.absent.browser is not installed and is
		// skipped.
		AppActivity.schemeGo("{\"list\":[\"com.absent.browser\",\"org.example.browser\"],\"url\":\"https://example.com/pay\"}");
		idle();
		intent = shadow.getNextStartedActivity();
		assertEquals("org.example.browser", intent.getPackage());
		assertEquals(Uri.parse("https://example.com/pay"), intent.getData());
	}

	@Test
	public void analyticsEventsReachTheSdks() {
		start();
		AppActivity.onRegistration();
		AppActivity.onRevenue("250");
		AppActivity.onGetLevel("3");
		AppActivity.onPlayGame("teen-patti");
		AppActivity.onDescription("whatsapp");
		AppActivity.onBouns();
		AppActivity.adjustID("apptoken1");
		AppActivity.adjustEvent("event1");
		idle();

		// Each Firebase line starts with the event name, and the checks below match one parameter
		// of each, in call order.
		List<String> firebase = logs(FirebaseAnalytics.TAG);
		assertEquals(Arrays.asList("sign_up", "purchase", "level_up", "tutorial_complete", "share", "bonus_claimed"),
				firebase.stream().map(m -> m.split(" ")[0]).collect(Collectors.toList()));
		assertTrue(firebase.get(0).contains("item_name=Phone"));
		assertTrue(firebase.get(1).contains("score=250"));
		assertTrue(firebase.get(2).contains("level=3"));
		assertTrue(firebase.get(3).contains("game_id=teen-patti"));
		assertTrue(firebase.get(4).contains("platform=whatsapp"));
		assertTrue(firebase.get(5).contains("bouns_type=coins"));

		List<String> facebook = logs(g.TAG);
		assertEquals(Arrays.asList("fb_mobile_complete_registration", "purchase", "fb_mobile_level_achieved",
				"fb_mobile_tutorial_completion", "share", "bonus_claimed"),
				facebook.stream().map(m -> m.split(" ")[0]).collect(Collectors.toList()));
		// The purchase is reported with the amount and the INR currency.
		assertTrue(facebook.get(1).startsWith("purchase 250 INR "));

		// Logged in call order: onBouns's event, then adjustID's start with apptoken1, then
		// adjustEvent.
		assertEquals(Arrays.asList("trackEvent bonus0", "start apptoken1 production VERBOSE background=true",
				"trackEvent event1"), logs(c.a.a.e_2.TAG));
	}

	private static ImageView dragButton(AppActivity activity) {
		// Assumes the drag button is the first child of the first view under the content frame.
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void dragButtonShowsImageAndCallsBack() throws Exception {
		AppActivity activity = start();
		File png = png("back.png", 24, 16);
		// width 30 becomes the button's left margin, while the drawable keeps the PNG's own
		// 24-pixel width.
		String json = "{\"filepath\":\"" + png + "\",\"cloudMove\":10,\"width\":30,\"isShowAlert\":1,"
				+ "\"titleString\":\"Leave?\",\"contentString\":\"Back to lobby\",\"sureString\":\"Yes\",\"cancleString\":\"No\"}";
		AppActivity.setDragButtonAndCallBack(json, 7);
		idle();
		ImageView button = dragButton(activity);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(24, ((BitmapDrawable) button.getDrawable()).getBitmap().getWidth());
		assertEquals(30, ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin);

		button.performClick();
		idle();
		// With isShowAlert 1, a click only shows the dialog, and Lua hears nothing until the
		// positive button is pressed.
		assertEquals(Collections.emptyList(), lua());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming calls callback 7 with back, releases it and hides the button.
		assertEquals(Arrays.asList(luaCallback(7, "back"), "releaseLuaFunction(7)"), lua());
		assertEquals(View.GONE, button.getVisibility());

		// With isShowAlert 0 the click calls back directly; its entry lands at index 2, after the
		// two entries of callback 7.
		AppActivity.setDragButtonAndCallBack(json.replace("\"isShowAlert\":1", "\"isShowAlert\":0"), 8);
		idle();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		idle();
		assertEquals(luaCallback(8, "back"), lua().get(2));
		assertEquals(View.GONE, button.getVisibility());
		// The click without alert must not have opened a second dialog.
		assertFalse(ShadowAlertDialog.getShownDialogs().size() > 1);
	}
}
