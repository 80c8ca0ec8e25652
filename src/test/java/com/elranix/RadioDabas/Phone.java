/*
 * Helpers that stand in for the device and the station around the tests. connect registers a
 * playable stream with Robolectric's MediaPlayer and makes bindService hand out a real
 * AudioSignal. openPlayer builds MainActivity on top of that. setTitle changes the title the
 * stream carries through the station server's admin request. waitFor polls while draining the main
 * looper, so results posted by the service's worker threads reach the screen.
 */
package com.elranix.RadioDabas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.elranix.RadioDabas.data.information;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** The phone's part: the media framework, the service binding and the station's title. */
public class Phone {

	/** Makes the radio service and hands its binder to bindService, as the phone would. */
	public static void connect() {
		Application app = RuntimeEnvironment.getApplication();
		// The phone's media framework plays the station's stream; prepared 100 ms after the ask.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(information.StreamUrl),
				new ShadowMediaPlayer.MediaInfo(3600000, 100));
		// create() runs onCreate, so the service starts with the stopped status.
		AudioSignal service = Robolectric.buildService(AudioSignal.class).create().get();
		// Any later bind to AudioSignal receives this instance's binder, so tests reach the same
		// service through MainActivity.audioSignal.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioSignal.class),
				service.onBind(null));
	}

	/** Opens the player with the radio service there to bind. */
	public static ActivityController<MainActivity> openPlayer() {
		connect();
		ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the posted bind callbacks, so the player holds the service before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/** Sets the title that the station's stream carries, as its source would. */
	public static void setTitle(String song) throws Exception {
		URL stream = new URL(information.StreamUrl);
		// The admin request resolves against the stream URL, so it reaches the same server and
		// names the stream's path as the mount.
		HttpURLConnection admin = (HttpURLConnection) new URL(stream, "/admin/metadata?mode=updinfo&mount="
				+ stream.getPath() + "&song=" + URLEncoder.encode(song, "UTF-8")).openConnection();
		admin.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:hackme".getBytes()));
		// Any status other than 200 fails the test at once rather than letting it wait for a title
		// that never comes.
		if (admin.getResponseCode() != 200) {
			throw new IllegalStateException("the station refused the title");
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 150 rounds of 100 ms give the 15 s limit; each round idles the main looper so posts from
		// worker threads run.
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
