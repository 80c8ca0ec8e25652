/*
 * Runs the player screen against the radio service bound through Phone and the station server. The
 * tests cover the notification and autoplay, the elapsed-time counter, the buffering and playing
 * states, titles and covers from the stream, stop, phone calls, the notification tap and an
 * unreachable stream. Robolectric's paused main looper runs posted work only when a test idles it,
 * and it advances the clock the counter reads. That is why the tests idle for chosen lengths, and
 * why waitFor is used where worker threads must first reach the network. The service is shared
 * across openPlayer calls within a test and is stopped after each test.
 */
package com.elranix.RadioDabas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.elranix.RadioDabas.data.information;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** The player bound to the radio service, against the station's server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * The values some tests change, kept so tearDown can restore them for the next test.
	 */
	private final String stream = information.StreamUrl, autoplay = information.EnableAutoplay;

	@After
	public void tearDown() {
		// Stops the shared service so no player or reader thread carries into the next test.
		MainActivity.audioSignal.stop();
		information.StreamUrl = stream;
		information.EnableAutoplay = autoplay;
	}

	private static String text(MainActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private static boolean shows(MainActivity player, int id) {
		return player.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static NotificationManager notifications(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Bitmap background(MainActivity player) {
		return ((BitmapDrawable) player.findViewById(R.id.MainPlayer).getBackground()).getBitmap();
	}

	/** Presses Play and lets the stream get prepared. */
	static void play(MainActivity player) {
		player.findViewById(R.id.BtnPlay).performClick();
		// Matches the 100 ms preparation delay given in Phone.connect, so onPrepared has run on
		// return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void connectShowsTheStationAndPostsTheNotification() {
		MainActivity player = Phone.openPlayer().get();
		assertEquals(information.RadioName, text(player, R.id.radioName));
		assertEquals(player.getString(R.string.st_stopped), text(player, R.id.radioStatus));
		// Connecting alone posts the single notification.
		assertEquals(1, shadowOf(notifications(player)).size());
		assertFalse(MainActivity.audioSignal.isPreparingStarted());

		// With autoplay on, a second open starts preparing without a press.
		information.EnableAutoplay = "yes";
		Phone.openPlayer();
		assertTrue(MainActivity.audioSignal.isPreparingStarted());
	}

	@Test
	public void theCounterOutlivesADisconnectAndRestartsOnReconnect() throws Exception {
		MainActivity player = Phone.openPlayer().get();
		AudioSignal service = MainActivity.audioSignal;
		List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
		ServiceConnection connection = bound.get(bound.size() - 1);
		// A disconnect followed by a pause of real time must not leave the counter behind; after
		// reconnecting and playing it reads 00:02, counted from the new start.
		connection.onServiceDisconnected(null);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();

		connection.onServiceConnected(null, service.onBind(null));
		play(player);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Phone.waitFor(() -> text(player, R.id.radioCounter).equals("00:02"));
	}

	@Test
	public void playBuffersThenPlaysAndCounts() throws Exception {
		MainActivity player = Phone.openPlayer().get();
		player.findViewById(R.id.BtnPlay).performClick();
		// idle runs only what is due now, so the 100 ms preparation is still pending and the
		// status is buffering.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(player.getString(R.string.st_buffering), text(player, R.id.radioStatus));
		assertTrue(MainActivity.audioSignal.isPreparingStarted());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(MainActivity.audioSignal.isPlaying());
		assertEquals(player.getString(R.string.st_playing), text(player, R.id.radioStatus));
		assertFalse(shows(player, R.id.BtnPlay));
		assertTrue(shows(player, R.id.BtnStop));

		// 65 s of looper time advances the clock that getPlayingTime reads, so the counter shows
		// 01:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		Phone.waitFor(() -> text(player, R.id.radioCounter).equals("01:05"));
	}

	@Test
	public void stopClearsThePlayer() throws Exception {
		// Set before opening so the stream already carries the title when the reader connects.
		Phone.setTitle("Foo - Bar");
		MainActivity player = Phone.openPlayer().get();
		play(player);
		Phone.waitFor(() -> text(player, R.id.artistName).equals("Foo"));
		player.findViewById(R.id.BtnStop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MainActivity.audioSignal.isPlaying());
		assertEquals("", text(player, R.id.artistName));
		assertEquals("", text(player, R.id.trackName));
		assertEquals("00:00", text(player, R.id.radioCounter));
		assertEquals(player.getString(R.string.st_stopped), text(player, R.id.radioStatus));
		assertTrue(shows(player, R.id.BtnPlay));
		// The background returns to the bitmap of width 64, the same check used after an unknown
		// track.
		assertEquals(64, background(player).getWidth());
		assertEquals(0, shadowOf(notifications(player)).size());
	}

	@Test
	public void nowPlayingFollowsTheStream() throws Exception {
		Phone.setTitle("Foo - Bar");
		MainActivity player = Phone.openPlayer().get();
		play(player);
		Phone.waitFor(() -> text(player, R.id.artistName).equals("Foo") && text(player, R.id.trackName).equals("Bar"));
		// The server's content type ends in /mpeg, so stationType is what follows the slash.
		assertEquals("mpeg", MainActivity.audioSignal.getCurrentStationType());

		Phone.setTitle("Dabas Band - Morning Song");
		Phone.waitFor(() -> text(player, R.id.artistName).equals("Dabas Band")
				&& text(player, R.id.trackName).equals("Morning Song"));
	}

	@Test
	public void albumCoverBecomesTheBackground() throws Exception {
		Phone.setTitle("Foo - Bar");
		MainActivity player = Phone.openPlayer().get();
		play(player);
		// The cover comes from the Last.fm lookup that the new title starts; idling afterwards
		// lets the player apply it.
		Phone.waitFor(() -> MainActivity.audioSignal.getAlbumCover() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(MainActivity.audioSignal.getAlbumCover(), background(player));
		assertEquals("Foo Live", MainActivity.audioSignal.getAlbum());

		// No such track at Last.fm: the default background.
		Phone.setTitle("Nobody - Unknown Song");
		Phone.waitFor(() -> text(player, R.id.trackName).equals("Unknown Song"));
		// Gives the failed lookup time to finish and post its null cover before the check.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MainActivity.audioSignal.getAlbumCover());
		assertEquals(64, background(player).getWidth());
	}

	@Test
	public void aCallStopsPlaybackAndItResumesAfter() {
		ActivityController<MainActivity> controller = Phone.openPlayer();
		play(controller.get());
		TelephonyManager phone = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);

		// A ringing phone stops playback.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MainActivity.audioSignal.isPlaying());

		// Answered: the player comes forward, but stays quiet through the call.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// While the call is answered, bringing the player forward doesn't restart playback.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(MainActivity.audioSignal.isPlaying());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// When the call ends the player is started again, and resuming it plays once the 100 ms
		// preparation passes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(MainActivity.audioSignal.isPlaying());
	}

	@Test
	public void tappingTheNotificationReturnsToThePlayer() {
		MainActivity player = Phone.openPlayer().get();
		// The notification's tap intent, replayed to build back as the system would.
		Intent tap = shadowOf(shadowOf(notifications(player)).getAllNotifications().get(0).contentIntent).getSavedIntent();
		back back = Robolectric.buildActivity(back.class, tap).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
		// back forwards to MainActivity and finishes itself.
		assertTrue(back.isFinishing());
	}

	@Test
	public void anUnreachableStationShowsAnErrorAndOffersPlayAgain() {
		// Robolectric's MediaPlayer throws the registered exception from setDataSource, so play()
		// goes straight to onError and MODE_ERROR.
		information.StreamUrl = "http://127.0.0.1:9/radio";
		ShadowMediaPlayer.addException(DataSource.toDataSource(information.StreamUrl), new IOException("unreachable"));
		MainActivity player = Phone.openPlayer().get();
		play(player);
		assertEquals(player.getString(R.string.st_error), text(player, R.id.radioStatus));
		assertTrue(shows(player, R.id.BtnPlay));
		assertFalse(shows(player, R.id.BtnStop));
		assertFalse(MainActivity.audioSignal.isPlaying());
	}
}
