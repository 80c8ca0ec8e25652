/*
 * Opens MainActivity after a 1 ms delay and finishes itself, acting as a pass-through screen. If
 * it pauses before the delay ends, onPause removes the pending runnable, so nothing opens.
 */
package com.elranix.RadioDabas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class back extends Activity {
	private final Handler mHandler = new Handler();
	private final Runnable mPendingLauncherRunnable = new Runnable() {
		public void run() {
			final Intent intent = new Intent(back.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Even at one millisecond, the runnable runs after onCreate returns, not during it.
	 */
	private static final int duration = 1;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler.postDelayed(mPendingLauncherRunnable, duration);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mPendingLauncherRunnable);
	}

}
