/*
 * Robolectric checks of the launch flow. The splash fades its logo in and hands over to
 * RadioPlayerActivity after exactly five seconds. Once the player has been opened and closed, a
 * new splash forwards at once without its logo. The other tests click the start screen's buttons
 * and inspect the intent each one starts, read through next() or the shadow's queue.
 */
package com.elranix.RadioDabas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.elranix.RadioDabas.data.information;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The splash, then the start screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Consumes the next started intent, so each call sees a later start; it throws if nothing was
	 * started.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheSplashThenThePlayerAndLaterRunsSkipIt() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// The logo fades in.
		assertTrue(shadowOf((ImageView) splash.findViewById(R.id.logo)).getAnimations().get(0) instanceof AlphaAnimation);
		// 4999 ms and then 1 more pins the delay to 5000: a shorter delay fails the null check, a
		// longer one fails the class check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(RadioPlayerActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());

		// Closing the player does not bring the splash back.
		Phone.openPlayer().pause().stop().destroy();
		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(later.findViewById(R.id.logo));
		// The looper is not idled here, so the later splash forwards during setup().
		assertEquals(RadioPlayerActivity.class.getName(), next(later));
		assertTrue(later.isFinishing());
	}

	@Test
	public void playRadioOpensThePlayer() {
		RadioPlayerActivity start = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get();
		start.findViewById(R.id.playradio).performClick();
		assertEquals(MainActivity.class.getName(), next(start));
	}

	@Test
	public void shareAppOffersTheStoreLink() {
		RadioPlayerActivity start = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get();
		start.findViewById(R.id.shareapp).performClick();
		Intent chooser = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(start.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT and carries its title as
		// EXTRA_TITLE.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(start.getString(R.string.share_msj), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(information.Goplay, send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(start.isFinishing());
	}
}
