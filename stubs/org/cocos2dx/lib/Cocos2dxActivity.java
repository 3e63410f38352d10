/*
 * Stand-in for the cocos2d-x engine's activity (the engine and its GL view are not rebuilt): it loads
 * the engine's native library, gives the game view's place, runs GL-thread work on the main looper and
 * holds the drag button.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Cocos2dxActivity extends Activity {
	static {
		System.loadLibrary("cocos2dlua");
	}

	private FrameLayout mFrameLayout;
	private ImageView mDragButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	public void runOnGLThread(Runnable runnable) {
		// Posts to the main looper, unlike cocos2d-x, which queues the runnable on the GL view's
		// render thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void setDrabuttonAndShow(Bitmap bitmap, int bottom, int left) {
		if (mDragButton == null) {
			mDragButton = new ImageView(this);
			mDragButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backButtonClick();
				}
			});
			mFrameLayout.addView(mDragButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDragButton.getLayoutParams();
		params.bottomMargin = bottom;
		params.leftMargin = left;
		mDragButton.setLayoutParams(params);
		mDragButton.setImageBitmap(bitmap);
		mDragButton.setVisibility(View.VISIBLE);
	}

	public void disShowDragbutton() {
		if (mDragButton != null) {
			mDragButton.setVisibility(View.GONE);
		}
	}

	public void backButtonClick() {
	}
}
