/*
 * Detects new screenshots by observing the internal and external image collections of MediaStore.
 * Each change triggers a query for the newest image in the collection that changed. Its file path
 * reaches the listener only when it contains a screenshot keyword and differs from the path last
 * reported. init must be called before startListen, and stopListen unregisters both observers. The
 * observers run on a main-looper handler, so the query and the listener call happen on the main
 * thread.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the image stores of MediaStore and reports each new screenshot's path.
 */
public class ScreenShotListenManager {
	/**
	 * Matched against the lowercased path, so ".../Screenshots/Screenshot_1.png" matches
	 * "screenshot".
	 */
	private static final String[] KEYWORDS = {
			"screenshot", "screen_shot", "screen-shot", "screencapture", "screen_capture", "截屏"};

	private static ScreenShotListenManager instance;

	private Context mContext;
	private OnScreenShotListener mListener;
	private ContentObserver mInternalObserver;
	private ContentObserver mExternalObserver;
	/**
	 * The path last reported; repeated change events for the same newest image are dropped by
	 * comparing against it.
	 */
	private String mLastPath;

	public interface OnScreenShotListener {
		void onShot(String imagePath);
	}

	public static synchronized ScreenShotListenManager getInstance() {
		if (instance == null) {
			instance = new ScreenShotListenManager();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void setListener(OnScreenShotListener listener) {
		mListener = listener;
	}

	public void startListen() {
		// A main-looper handler makes onChange, and with it the query and the listener call, run
		// on the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
		mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
		// notifyForDescendants is true, so changes under item URIs of each collection are reported
		// too.
		mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
		mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
	}

	public void stopListen() {
		if (mInternalObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
			// Nulling the field makes a repeated stopListen do nothing.
			mInternalObserver = null;
		}
		if (mExternalObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
			mExternalObserver = null;
		}
	}

	/** Reports the store's newest image when its path names a screenshot not reported before. */
	private void handleMediaChange(Uri contentUri) {
		// Only the DATA column is read, sorted newest first by DATE_ADDED, so the first row is the
		// most recent image.
		Cursor cursor = mContext.getContentResolver().query(contentUri, new String[] {MediaStore.Images.ImageColumns.DATA},
				null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			// An empty collection reports nothing.
			if (!cursor.moveToFirst()) {
				return;
			}
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			// A null path, the path already reported, or a path without a keyword is skipped; only
			// a reported path updates mLastPath.
			if (path != null && !path.equals(mLastPath) && isScreenShotPath(path)) {
				mLastPath = path;
				// mLastPath is updated even with no listener set, so a screenshot taken before
				// setListener is never reported later.
				if (mListener != null) {
					mListener.onShot(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private static boolean isScreenShotPath(String path) {
		// Locale.ROOT keeps lowercasing independent of the device language.
		String lower = path.toLowerCase(Locale.ROOT);
		for (String keyword : KEYWORDS) {
			if (lower.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each observer remembers which collection it watches, so the query goes to the collection
	 * that changed.
	 */
	private class MediaObserver extends ContentObserver {
		private final Uri mContentUri;

		MediaObserver(Uri contentUri, Handler handler) {
			super(handler);
			mContentUri = contentUri;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handleMediaChange(mContentUri);
		}
	}
}
