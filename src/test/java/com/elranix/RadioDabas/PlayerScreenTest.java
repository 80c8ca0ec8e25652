/*
 * Drives the player screen under Robolectric: the volume bar, the volume keys and outside volume
 * changes stay in step with the music stream. The menu dialog closes, shares, rates and exits. The
 * share button builds its text from the station name, the app name and the store link. Started
 * intents are recorded rather than launched, so checks read them back from the activity's shadow.
 */
package com.elranix.RadioDabas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.elranix.RadioDabas.data.information;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Volume, the menu and sharing from the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

	/** The text that the chooser the player last started would share. */
	private static String shared(MainActivity player) {
		// The chooser wraps the actual share intent in EXTRA_INTENT, which holds the text.
		Intent chooser = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Opens the menu, clicks one of its buttons and requires that the dialog has closed.
	 */
	private static Dialog menu(MainActivity player, int button) {
		player.findViewById(R.id.menu).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void volumeFollowsTheBarTheKeysAndOutsideChanges() {
		MainActivity player = Phone.openPlayer().get();
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SeekBar bar = player.findViewById(R.id.volumebar);
		// The bar's range matches the music stream's, so progress maps one to one onto volume
		// steps.
		assertEquals(max, bar.getMax());

		bar.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// true means the player consumed the key rather than leaving it to the system.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// At the limits the keys do nothing: up at max stays max, and down at 0 stays 0.
		bar.setProgress(max);
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		bar.setProgress(0);
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Another app sets the volume; the system records it in its settings.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		player.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
		shadowOf(Looper.getMainLooper()).idle();
		// The bar follows a change made outside the app once the settings change is delivered on
		// the main looper.
		assertEquals(3, bar.getProgress());
	}

	@Test
	public void menuClosesSharesRatesAndExits() {
		MainActivity player = Phone.openPlayer().get();
		menu(player, R.id.dialogButton);
		// The close button only dismisses the dialog; nothing is started.
		assertEquals(null, shadowOf(player).getNextStartedActivity());

		menu(player, R.id.btnFacebook);
		// The menu's share entry shares the store link alone.
		assertEquals(information.Goplay, shared(player));

		menu(player, R.id.rate);
		Intent rate = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse(information.Goplay), rate.getData());

		// Playback is started first so the exit checks can see whether it stops.
		PlayerTest.play(player);
		menu(player, R.id.btnOff);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivity.audioSignal.isPlaying());
		assertFalse(player.isFinishing());

		menu(player, R.id.btnOff);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MainActivity.audioSignal.isPlaying());
		assertEquals(0, shadowOf((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertTrue(player.isFinishing());
	}

	@Test
	public void shareNamesTheStationTheAppAndTheStore() {
		// A fresh player for each test; the share text is built from the station name, app name
		// and store link.
		MainActivity player = Phone.openPlayer().get();
		player.btnShare(null);
		assertEquals("I'm listening " + information.RadioName + " on " + player.getString(R.string.app_name) + " "
				+ information.Goplay, shared(player));
	}
}
