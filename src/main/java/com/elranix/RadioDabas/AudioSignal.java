/*
 * Plays the station's stream in a bound service and keeps the state the player screen reads back:
 * status text, artist, track, cover and elapsed time. play() prepares a MediaPlayer
 * asynchronously, and onPrepared starts it along with a reader thread that opens a second
 * connection to the stream to pull its titles. Titles pass through the main-thread handler into
 * the fields and, when enabled, start a cover lookup on yet another thread. Every change sets
 * status before broadcasting a MODE_* action, so receivers calling getStatus see the new text.
 * release() tears it all down for stop, errors and completion.
 */
package com.elranix.RadioDabas;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.elranix.RadioDabas.data.information;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The radio service. It plays the station's stream with MediaPlayer, reads the stream's own
 * metadata (artist and track) and tells MainActivity of every change with a MODE_* broadcast.
 */
public class AudioSignal extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

	// Broadcast actions, one for each change of state. No state of this service fits ONE, EIGHT,
	// NINE and FOURTEEN, so it never sends them.
	public static final String MODE_ONE = "com.elranix.RadioDabas.MODE_ONE";
	public static final String MODE_PREPARING = "com.elranix.RadioDabas.MODE_PREPARING";
	public static final String MODE_PREPARED = "com.elranix.RadioDabas.MODE_PREPARED";
	public static final String MODE_STOPPED = "com.elranix.RadioDabas.MODE_STOPPED";
	public static final String MODE_ERROR = "com.elranix.RadioDabas.MODE_ERROR";
	public static final String MODE_PLAYING = "com.elranix.RadioDabas.MODE_PLAYING";
	public static final String MODE_COMPLETED = "com.elranix.RadioDabas.MODE_COMPLETED";
	public static final String MODE_EIGHT = "com.elranix.RadioDabas.MODE_EIGHT";
	public static final String MODE_NINE = "com.elranix.RadioDabas.MODE_NINE";
	public static final String MODE_BUFFERING_START = "com.elranix.RadioDabas.MODE_BUFFERING_START";
	public static final String MODE_BUFFERING_END = "com.elranix.RadioDabas.MODE_BUFFERING_END";
	public static final String MODE_METADATA_UPDATED = "com.elranix.RadioDabas.MODE_METADATA_UPDATED";
	public static final String MODE_ALBUM_UPDATED = "com.elranix.RadioDabas.MODE_ALBUM_UPDATED";
	public static final String MODE_FOURTEEN = "com.elranix.RadioDabas.MODE_FOURTEEN";

	private static final String CHANNEL = "radio";
	/**
	 * One fixed ID, so each showNotification replaces the earlier notification and
	 * exitNotification removes it.
	 */
	private static final int NOTIFICATION_ID = 1;

	private final IBinder binder = new RadioBinder();
	/**
	 * Results from the reader and cover threads are posted here, so artist, track and albumCover
	 * are written on the main thread, not on those workers.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	/**
	 * preparing holds from prepareAsync until onPrepared or release; playing holds from start
	 * until release.
	 */
	private boolean preparing, playing;
	/**
	 * elapsedRealtime at start, the base of getPlayingTime; it is unaffected by wall-clock
	 * changes.
	 */
	private long startTime;
	private String status;
	private String artist = "", track = "", album = "", stationType = "";
	private Bitmap albumCover;
	/** The thread reading the stream's metadata; a reader that is no longer this one stops. */
	private volatile Thread reader;

	/**
	 * Returned by onBind; a client in the same process calls getService to reach this instance
	 * directly.
	 */
	public class RadioBinder extends Binder {
		public AudioSignal getService() {
			return AudioSignal.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts as the stopped text, so a screen binding before any play shows it.
		status = getString(R.string.st_stopped);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void play() {
		// While a player exists, whether preparing or playing, another call does nothing; stop, an
		// error or completion must release it first.
		if (player != null) {
			return;
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		player.setOnInfoListener(this);
		try {
			// If the source is refused, onError releases the new player and broadcasts MODE_ERROR,
			// and the return skips prepareAsync.
			player.setDataSource(information.StreamUrl);
		} catch (Exception e) {
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
		// Set before the broadcast so a receiver asking isPreparingStarted already sees true.
		preparing = true;
		setStatus(R.string.st_buffering, MODE_PREPARING);
		// Returns at once; onPrepared or onError follows later on the main looper.
		player.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		preparing = false;
		sendBroadcast(new Intent(MODE_PREPARED));
		mp.start();
		playing = true;
		startTime = SystemClock.elapsedRealtime();
		// Each preparation gets a fresh reader; replacing the field makes an older reader fail its
		// loop check and stop.
		reader = new Thread(new Runnable() {
			public void run() {
				readMetadata();
			}
		});
		reader.start();
		setStatus(R.string.st_playing, MODE_PLAYING);
	}

	public void stop() {
		release();
		setStatus(R.string.st_stopped, MODE_STOPPED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		setStatus(R.string.st_error, MODE_ERROR);
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		setStatus(R.string.st_stopped, MODE_COMPLETED);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Stalls and recoveries change only the status; playing stays true, so the counter keeps
		// running through buffering.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			setStatus(R.string.st_buffering, MODE_BUFFERING_START);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			setStatus(R.string.st_playing, MODE_BUFFERING_END);
		}
		return false;
	}

	/**
	 * Clearing reader stops the metadata thread at its next loop check, after its blocking read
	 * returns, and makes setMetadata drop anything it still posts.
	 */
	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		preparing = false;
		playing = false;
		reader = null;
	}

	private void setStatus(int resId, String mode) {
		status = getString(resId);
		sendBroadcast(new Intent(mode));
	}

	/**
	 * Reads the stream as Icecast and Shoutcast servers send it with Icy-MetaData: 1: after every
	 * icy-metaint bytes of audio comes a length byte (times 16) and a block such as
	 * StreamTitle='Artist - Track';
	 */
	private void readMetadata() {
		try {
			URLConnection connection = new URL(information.StreamUrl).openConnection();
			connection.setRequestProperty("Icy-MetaData", "1");
			DataInputStream in = new DataInputStream(connection.getInputStream());
			String type = String.valueOf(connection.getContentType());
			// For example audio/mpeg gives mpeg, while any type containing aac gives aac.
			stationType = type.contains("aac") ? "aac" : type.substring(type.indexOf('/') + 1);
			// Without an icy-metaint header metaint is 0, so the loop never runs and the
			// connection closes at once.
			int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
			byte[] audio = new byte[metaint];
			while (metaint > 0 && reader == Thread.currentThread()) {
				in.readFully(audio);
				// The length byte counts 16-byte units: 2 gives a 32-byte block, 0 an empty one
				// with no title.
				byte[] block = new byte[in.readUnsignedByte() * 16];
				in.readFully(block);
				String meta = new String(block, "UTF-8");
				int start = meta.indexOf("StreamTitle='");
				if (start >= 0) {
					// 13 skips StreamTitle=' itself. Foo - Bar has its dash at index 3, giving
					// artist Foo and track Bar; a title without " - " gives an empty artist and
					// the whole title as track.
					String title = meta.substring(start + 13, meta.indexOf("';", start));
					int dash = title.indexOf(" - ");
					setMetadata(dash < 0 ? "" : title.substring(0, dash), title.substring(dash < 0 ? 0 : dash + 3));
				}
			}
			in.close();
		} catch (Exception e) {
			// Any read or parse failure ends only the reader; playback goes on.
			e.printStackTrace();
		}
	}

	/** Hands a new artist and track to the main thread, then looks the cover up when enabled. */
	private void setMetadata(final String newArtist, final String newTrack) {
		final Thread from = Thread.currentThread();
		handler.post(new Runnable() {
			public void run() {
				// Drops posts from a reader that has since been replaced or released, and repeats
				// of the current title, so each new song gives one broadcast and one lookup.
				if (reader != from || (newArtist.equals(artist) && newTrack.equals(track))) {
					return;
				}
				artist = newArtist;
				track = newTrack;
				// Cleared before the broadcast so the previous song's cover isn't shown while the
				// new lookup runs.
				albumCover = null;
				sendBroadcast(new Intent(MODE_METADATA_UPDATED));
				if (information.EnableLastFm.equals("yes")) {
					new Thread(new Runnable() {
						public void run() {
							findCover(newArtist, newTrack);
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Runs on its own thread because the lookup and download block. The result is applied only if
	 * artist and track still match, so a slow lookup for an earlier song can't overwrite a newer
	 * one; a failed lookup still posts null and broadcasts MODE_ALBUM_UPDATED.
	 */
	private void findCover(final String forArtist, final String forTrack) {
		Bitmap cover = null;
		try {
			String image = LastFMCover.getCoverUrl(forArtist, forTrack);
			if (image != null) {
				InputStream in = new URL(image).openStream();
				cover = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Bitmap found = cover;
		handler.post(new Runnable() {
			public void run() {
				if (forArtist.equals(artist) && forTrack.equals(track)) {
					albumCover = found;
					sendBroadcast(new Intent(MODE_ALBUM_UPDATED));
				}
			}
		});
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isPreparingStarted() {
		return preparing;
	}

	public String getStatus() {
		return status;
	}

	public String StationName() {
		return information.RadioName;
	}

	/** The time since playback began, as mm:ss; 00:00 when not playing. */
	public String getPlayingTime() {
		// 65000 ms gives 65 s, shown as 01:05; minutes never roll into hours, so 3725 s shows as
		// 62:05.
		long seconds = playing ? (SystemClock.elapsedRealtime() - startTime) / 1000 : 0;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public String getArtist() {
		return artist;
	}

	public String getTrack() {
		return track;
	}

	/**
	 * Clears without a broadcast; the caller must refresh its own views.
	 */
	public void resetMetadata() {
		artist = "";
		track = "";
		albumCover = null;
	}

	public String getCurrentStationType() {
		return stationType;
	}

	public Bitmap getAlbumCover() {
		return albumCover;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum() {
		return album;
	}

	public void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.createNotificationChannel(
				new NotificationChannel(CHANNEL, information.RadioName, NotificationManager.IMPORTANCE_LOW));
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, back.class),
				PendingIntent.FLAG_IMMUTABLE);
		// The text is status at the moment of the call; later changes appear only when this is
		// called again. A tap opens back.
		Notification notification = new Notification.Builder(this, CHANNEL).setSmallIcon(R.drawable.logo)
				.setContentTitle(information.RadioName).setContentText(status).setContentIntent(open).build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	public void exitNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}
}
