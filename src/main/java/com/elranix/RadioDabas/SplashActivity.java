/*
 * Shows an animated logo for five seconds on the app's first launch only, then opens the radio
 * player. Later launches go straight to the player. A boolean in the default shared preferences
 * marks whether the first launch has happened, and a handler posts a delayed runnable to open the
 * player.
 */
package com.elranix.RadioDabas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashActivity extends Activity {
	private final Handler mHandler = new Handler();
	private final Runnable mPendingLauncherRunnable = new Runnable() {
		public void run() {
			final Intent intent = new Intent(SplashActivity.this, RadioPlayerActivity.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Delay in milliseconds before the player opens: 5000 ms is five seconds.
	 */
	private static final int duration = 5000;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit RGBA pixel format for the window surface.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as false and so counts as a first launch. The flag is stored as true
		// before the splash shows, so an interrupted first splash is not shown again.
		if (!prefs.getBoolean("first_time", false)) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_time", true);
			editor.commit();

			setContentView(R.layout.splashscreen);
			StartAnimations();

			mHandler.postDelayed(mPendingLauncherRunnable, duration);
		} else {

			Intent intent = new Intent(this, RadioPlayerActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from the player does not
			// return here.
			finish();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its time opens no player.
		mHandler.removeCallbacks(mPendingLauncherRunnable);
	}

	private void StartAnimations() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		anim.reset();
		ImageView iv = (ImageView) findViewById(R.id.logo);
		iv.clearAnimation();
		iv.startAnimation(anim);
	}

}
