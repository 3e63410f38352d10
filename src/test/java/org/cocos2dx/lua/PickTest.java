/*
 * Drives AppActivity's contact pick, image pick with and without crop, saving to the system
 * gallery and screenshot watching, with two ContentProviders registered through Robolectric in
 * place of the contacts and media stores. Each test makes the static AppActivity call Lua would
 * make, runs the main looper with idle(), answers the started intent through the shadow activity,
 * then compares lua() with the expected callbacks. MediaProvider extends ContactsProvider only to
 * reuse its onCreate, getType, delete and update. Robolectric.setupContentProvider builds a new
 * instance on each call, so every test that registers a MediaProvider starts with an empty rows
 * list.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Contact pick, image pick, saving to the gallery and screenshots, against the device's stores stood in here. */
public class PickTest extends AppActivityTestBase {
	/** The device's contacts store: contact 7, whose phone row has the number column first. */
	public static class ContactsProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// A phone-table query matches its selection text exactly. The row comes back only when
			// the caller writes the id inline, as CONTACT_ID + "=7", not as a selection argument.
			// Any other selection gets an empty cursor, so no number is found.
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
				if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
					phones.addRow(new Object[] {"555-0100", 7});
				}
				return phones;
			}
			// Any other URI is read as one contact whose _ID is parsed from the last path segment:
			// .../contacts/7 gives _ID 7 with name Asha. ContentUris.parseId throws
			// NumberFormatException when that segment is not numeric.
			MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			contact.addRow(new Object[] {ContentUris.parseId(uri), "Asha"});
			return contact;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as created successfully.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not supported here: insert gives null, and delete and update report zero
		 * rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The device's image store: a row by id, or all rows newest first. */
	public static class MediaProvider extends ContactsProvider {
		/**
		 * Rows in insertion order. A row's _ID is its 1-based position, which stays unique only
		 * because rows are never removed.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids start at 1: the first add gets _ID 1 and the returned URI .../images/media/1, so
			// that URI's last segment is the row's _ID.
			values.put(MediaStore.Images.Media._ID, rows.size() + 1);
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			List<ContentValues> found = new ArrayList<>(rows);
			// Newest first by DATE_ADDED. A row without DATE_ADDED gives getAsLong null, and the
			// comparator throws once it compares two rows, so every row must carry it; add always
			// sets it.
			found.sort(Comparator.comparing((ContentValues v) -> v.getAsLong(MediaStore.Images.Media.DATE_ADDED)).reversed());
			// Only the DATA (file path) column is returned, whatever projection is asked for;
			// selection and sortOrder are ignored too.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (ContentValues row : found) {
				// A numeric last segment picks that one row by _ID, e.g. .../media/1 gives only
				// IMG_0001's path. EXTERNAL_CONTENT_URI ends in "media", so a query on it returns
				// every row, newest first.
				if (!uri.getLastPathSegment().matches("\\d+") || uri.getLastPathSegment().equals(row.getAsString(MediaStore.Images.Media._ID))) {
					cursor.addRow(new Object[] {row.getAsString(MediaStore.Images.Media.DATA)});
				}
			}
			return cursor;
		}

		/**
		 * Inserts through insert, so the row takes the next id; dateAdded decides where it sorts
		 * against the other rows.
		 */
		Uri add(String path, long dateAdded) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
			return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	@Test
	public void contactPickGivesNameAndNumberOnce() {
		// Registered under ContactsContract.AUTHORITY, so the activity's resolver queries reach
		// ContactsProvider.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		AppActivity activity = start();
		// 6 is the Lua function id that both the result callback and the release must carry.
		AppActivity.requestContact(6);
		idle();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// Returning contact 7's URI makes both ContactsProvider branches answer: name Asha, then
		// phone 555-0100.
		Intent picked = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
		idle();
		assertEquals(Arrays.asList(luaCallback(6, "{\"contactName\":\"Asha\",\"contactNumber\":\"555-0100\"}"),
				"releaseLuaFunction(6)"), lua());

		// A late second result is not sent to the released callback.
		activity.onActivityResult(1003, Activity.RESULT_OK, picked);
		idle();
		assertEquals(2, lua().size());
	}

	@Test
	public void imagePickWithAndWithoutCrop() {
		// The instance is kept so the test can add rows to the store the activity queries.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// First row, so image is .../images/media/1 and a by-id query on it returns exactly this
		// path.
		Uri image = media.add("/sdcard/DCIM/Camera/IMG_0001.jpg", 100);
		AppActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		// Empties the started-activity queue, so the next read returns the intent pickImg starts
		// and not one started earlier.
		shadow.clearNextStartedActivities();

		// Without crop the pick uses request code 1002, and its result reaches Lua as the file
		// path found through MediaProvider's by-id query.
		AppActivity.pickImg(4, false);
		idle();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(1002, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		idle();
		assertEquals(luaCallback(4, "/sdcard/DCIM/Camera/IMG_0001.jpg"), lua().get(0));

		// With crop the pick uses 1000, and its result starts a crop for result (1001) on the same
		// URI with outputX 96.
		AppActivity.pickImg(5, true);
		idle();
		pick = shadow.getNextStartedActivityForResult();
		assertEquals(1000, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		// The crop is read straight after receiveResult, with no idle(), so the result handler
		// must start it synchronously.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(1001, crop.requestCode);
		assertEquals(image, crop.intent.getData());
		assertEquals(96, crop.intent.getIntExtra("outputX", 0));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		idle();
		// The crop's bitmap is expected as a PNG under this fixed name in the files directory,
		// decoding back to width 96.
		String path = activity.getFilesDir().getPath() + "/@ci_com.pgrc.games.rcl.png";
		// Index 2, because the first pick left two entries before this one.
		assertEquals(luaCallback(5, path), lua().get(2));
		assertEquals(96, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void saveImageToGallery() throws Exception {
		AppActivity activity = start();
		File png = png("win.png", 8, 8);
		assertTrue(AppActivity.saveImgToSystemGallery(png.getPath(), "win"));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
		assertEquals(Uri.parse("file://" + png.getPath()), broadcasts.get(broadcasts.size() - 1).getData());
		// A path to a file that was never written gives false.
		assertFalse(AppActivity.saveImgToSystemGallery(new File(activity.getFilesDir(), "none.png").getPath(), "none"));
	}

	@Test
	public void screenshotsReachLuaUntilDestroy() {
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Built through the controller instead of start() so it can be paused, stopped and
		// destroyed below.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		String shot = "/storage/emulated/0/Pictures/Screenshots/Screenshot_20261216-101500.png";
		media.add(shot, 100);
		// Two notifications while the same screenshot is newest must give one Lua call, not two.
		notifyImages();
		notifyImages();
		assertEquals(Collections.singletonList(luaGlobal(AppActivity.g_LuaTakeScreenShot, shot)), lua());

		// IMG_0002 is notified before destroy and Screen_Shot_2 after it. The final size of 1
		// shows that a newest path outside a screenshot folder sends nothing, and that nothing is
		// sent once the activity is destroyed.
		media.add("/storage/emulated/0/DCIM/Camera/IMG_0002.jpg", 200);
		notifyImages();
		controller.pause().stop().destroy();
		media.add("/storage/emulated/0/Pictures/Screenshots/Screen_Shot_2.png", 300);
		notifyImages();
		assertEquals(1, lua().size());
	}

	/**
	 * Notifies observers of the images URI, as the media store does on a new picture, then runs
	 * the looper so the observer's work finishes before any assertion.
	 */
	private static void notifyImages() {
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		idle();
	}
}
