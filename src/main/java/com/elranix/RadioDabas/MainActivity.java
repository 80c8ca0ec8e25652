/*
 * Runs the radio player screen: it binds to the AudioSignal service and reflects that service's
 * state in the play/stop buttons, station name, status, artist, track, an elapsed-time counter and
 * an album-cover background. State changes arrive as broadcasts handled by UpdateReceiver, which
 * is registered in onResume and unregistered in onPause, while the connection callback does the
 * first full refresh. The volume bar and the music stream stay in step through the bar's listener,
 * a settings observer and the hardware volume keys. A call-state listener stops playback when the
 * phone rings, and onResume restarts it once the call is idle. Taps on About, Twitter and Facebook
 * may first show an interstitial ad, and the ad listener then finishes the navigation.
 */
package com.elranix.RadioDabas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elranix.RadioDabas.SharedPref.Constant;
import com.elranix.RadioDabas.SharedPref.UserDetail;
import com.elranix.RadioDabas.data.information;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {


    /**
     * Static, so every instance and stopchangeicon share one service handle. It is null until
     * onServiceConnected and again after onServiceDisconnected, and most methods below dereference
     * it without a check.
     */
    public static AudioSignal audioSignal;
    private Intent bindIntent;
    /**
     * MusicOn hides the matching view only when the value is "yes", so with "no" both artist and
     * track stay visible.
     */
    String ShowArtist = "no", ShowTrack = "no";
    final Context context = this;
    /**
     * Static so the static stopchangeicon can reach these views. They stay null until MusicOn has
     * run.
     */
    private static Button BtnPlay, BtnStop;
    private static TextView trackName, artistName, radioCounter, radioStatus;
    private AudioManager AudioMgr;
    private SeekBar volControl;
    private Handler handler;
    /**
     * Written in the RINGING case from isPlaying(). It is read on IDLE or OFFHOOK and in onResume,
     * which clears it after restarting playback.
     */
    private boolean audioOncall = false;
    private static boolean audiOff;
    /**
     * Compared with getCurrentStationType() when a MODE_PLAYING broadcast arrives.
     */
    private static final String SIGNAL_AAC = "aac";
    private ContentObserver mVolumeObserver;
    private TextView radioName;
    private String LOADING;
    private AdView adView;
    private TelephonyManager phoneMngr;
    private Button button;
    private UserDetail userdetail;
    private UpdateReceiver updateReceiver;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds at most one live Timer. updatePlayTimer replaces it, and the disconnect callback and
     * onDestroy cancel it.
     */
    private Timer playTimer;
    /**
     * One flag per destination, set when an interstitial was shown in place of navigating. The ad
     * listener checks them in the order About, Twitter, Facebook, clears the first one that is set
     * and opens that screen.
     */
    private boolean isclickA = false, isclickT = false, isclickF = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playerfinal);

        // aboutActivity uses this to write a preference before it opens the About screen.
        userdetail = new UserDetail(getApplicationContext());

        adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        button = (Button) findViewById(R.id.menu);
        // Builds a new menu dialog on each tap. Every action button dismisses the dialog after its
        // action runs.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog);

                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
                dialogButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button facebook = (Button) dialog.findViewById(R.id.btnFacebook);
                facebook.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share();
                        dialog.dismiss();
                    }
                });

                Button exit = (Button) dialog.findViewById(R.id.btnOff);
                exit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Off();
                        dialog.dismiss();
                    }
                });

                Button rate = (Button) dialog.findViewById(R.id.rate);
                rate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rate();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        try {

            // bindService is asynchronous, so audioSignal is not usable until
            // radioConnection.onServiceConnected runs. BIND_AUTO_CREATE creates the service if it
            // isn't running. Any exception here is swallowed and leaves audioSignal null.
            bindIntent = new Intent(MainActivity.this, AudioSignal.class);
            bindService(bindIntent, radioConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
        }

        // The listener is removed again in onDestroy with LISTEN_NONE. Without that, it would keep
        // calling into a destroyed activity.
        phoneMngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneMngr != null) {
            phoneMngr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        handler = new Handler();
        // Looks up and styles the views. Connection callbacks are delivered on the main thread
        // after onCreate returns, so by the time they write to these views the lookups are done.
        MusicOn();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertialid));
        mInterstitialAd.setAdListener(new AdListener() {

            // Continue the navigation that was held back while the interstitial was shown
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if(isclickA){
                    isclickA = false;
                    aboutActivity();
                }else if (isclickT){
                    isclickT = false;
                    twitterActivity();
                }else if(isclickF){
                    isclickF = false;
                    facebookActivity();
                }
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                if(isclickA){
                    isclickA = false;
                    aboutActivity();
                }else if (isclickT){
                    isclickT = false;
                    twitterActivity();
                }else if(isclickF){
                    isclickF = false;
                    facebookActivity();
                }
                // An interstitial can be shown only once, so a new one is requested after each
                // close to have one ready for the next tap.
                LoadAds();
            }
        });

        // Until this first load completes, AdsShowed returns false and the navigation buttons open
        // their screens at once.
        LoadAds();
    }

    private void LoadAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only when a loaded ad was actually shown. The caller then sets its flag and
     * leaves navigation to onAdClosed. For example, if the ad is still loading, it returns false
     * and the caller navigates immediately.
     */
    private boolean AdsShowed(){
        boolean isadshoed;
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            isadshoed = true;
        }else {
            isadshoed = false;
        }
        return isadshoed;
    }

    /**
     * The text sizes come from string resources parsed as whole numbers of sp. A value that
     * doesn't parse throws, the catch below logs it, and every later step is skipped, including
     * the volume bar setup.
     */
    public void MusicOn() {
        try {
            Typeface tf = Typeface.createFromAsset(this.getAssets(), "main.ttf");
            int mRadioName = Integer.parseInt(getResources().getString(R.string.radioname_text_size));
            int mRadioStatus = Integer.parseInt(getResources().getString(R.string.radiostatus_text_size));
            int mRadioCounter = Integer.parseInt(getResources().getString(R.string.radiocounter_text_size));
            int mTrackName = Integer.parseInt(getResources().getString(R.string.trackname_text_size));
            int mArtistName = Integer.parseInt(getResources().getString(R.string.artistname_text_size));

            BtnPlay = (Button) findViewById(R.id.BtnPlay);
            BtnStop = (Button) findViewById(R.id.BtnStop);
            // Starting state is idle: Play enabled and Stop disabled. UpdateReceiver flips these
            // as state broadcasts arrive.
            BtnPlay.setEnabled(true);

            BtnStop.setEnabled(false);

            radioName = (TextView) findViewById(R.id.radioName);
            radioName.setTextColor(Color.parseColor(getResources().getString(R.string.radioname_tex_color)));
            radioName.setTypeface(tf);
            radioName.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRadioName);

            radioCounter = (TextView) findViewById(R.id.radioCounter);
            radioCounter.setTextColor(Color.parseColor("#FFFFFF"));
            radioCounter.setTypeface(tf);
            radioCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRadioCounter);

            radioStatus = (TextView) findViewById(R.id.radioStatus);
            radioStatus.setTextColor(Color.parseColor("#FFFFFF"));
            radioStatus.setTypeface(tf);
            radioStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRadioStatus);

            artistName = (TextView) findViewById(R.id.artistName);
            artistName.setTextColor(Color.parseColor("#FFFFFF"));
            artistName.setTypeface(tf);
            if (ShowArtist.equals("yes")) {
                artistName.setVisibility(View.GONE);
            }
            artistName.setTextSize(TypedValue.COMPLEX_UNIT_SP, mArtistName);

            trackName = (TextView) findViewById(R.id.trackName);
            trackName.setTextColor(Color.parseColor("#FFFFFF"));
            trackName.setTypeface(tf);
            trackName.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTrackName);
            if (ShowTrack.equals("yes")) {
                trackName.setVisibility(View.GONE);
            }

            LOADING = getResources().getString(R.string.st_buffering);

            AudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = AudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

            volControl = (SeekBar) findViewById(R.id.volumebar);
            // The bar's range is 0 to the stream's maximum index, so a progress value is a volume
            // index with no scaling.
            volControl.setMax(maxVolume);
            volControl.setProgress(currentVolume);

            volControl.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flag 0 changes the volume without showing the system volume panel. This also
                    // runs for progress set in code by the observer or the key handler, which
                    // writes the value back to the stream.
                    AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });

            Handler vHandler = new Handler();
            // Watches all of Settings.System, including descendants, so any settings change
            // re-reads the music volume. This keeps the bar in step with volume changes made
            // outside this screen.
            mVolumeObserver = new ContentObserver(vHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);

                    if (volControl != null && AudioMgr != null) {
                        int currentVolume = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volControl.setProgress(currentVolume);
                    }
                }
            };
            getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, mVolumeObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes over the volume keys: each press moves the bar by one step, and onProgressChanged then
     * sets the stream volume. SeekBar clamps progress to 0..max, so at the maximum another Up
     * press changes nothing. Returning true keeps the system from handling the key as well.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        volControl = (SeekBar) findViewById(R.id.volumebar);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            int progress = volControl.getProgress();
            volControl.setProgress(progress + 1);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            int progress = volControl.getProgress();
            volControl.setProgress(progress - 1);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Timer thread can't touch views, so each tick is posted to a Handler created on the
     * calling thread. The first tick runs at once, then one runs every 1000 ms. Each call
     * cancels the previous Timer and schedules a new one.
     */
    public void updatePlayTimer() {
        // Shows the time at once and needs audioSignal to be bound. It is called from
        // onServiceConnected.
        radioCounter.setText(audioSignal.getPlayingTime());
        // A Handler created here is tied to this thread's looper, which is the main thread when
        // called from the connection callback. That lets the posted ticks update the view.
        final Handler counterHandler = new Handler();
        if (playTimer != null) {
            playTimer.cancel();
        }
        playTimer = new Timer();
        playTimer.schedule(new TimerTask() {
            public void run() {
                counterHandler.post(new Runnable() {
                    public void run() {
                        // A tick posted just before a disconnect finds no service.
                        if (audioSignal != null) {
                            radioCounter.setText(audioSignal.getPlayingTime());
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Only asks the service to play. The buttons change later, when UpdateReceiver receives the
     * state broadcasts.
     */
    public void StartMusic(View view) {
        audioSignal.play();
    }

    public void startOncall() {

        audioSignal.play();

    }

    /**
     * Resets the controls and texts to the idle look without needing an instance. It works only
     * after MusicOn has filled the static view fields.
     */
    public static void stopchangeicon() {
        BtnPlay.setEnabled(true);
        BtnStop.setEnabled(false);
        BtnStop.setVisibility(Button.INVISIBLE);
        BtnPlay.setVisibility(Button.VISIBLE);
        artistName.setText("");
        trackName.setText("");
        radioCounter.setText("00:00");
        radioStatus.setText("");
    }

    /**
     * Order matters: resetMetadata reads the status after stop(), so the stopped status is shown.
     * The background then returns to the default image, and the notification is removed last.
     */
    public void StopMusic(View view) {
        audioSignal.stop();
        resetMetadata();
        UpdatetoLogo();
        audioSignal.exitNotification();
    }

    /**
     * Unlike StopMusic, this keeps the metadata, background and notification as they are, so the
     * display stays in place during the call.
     */
    public void stopOncall() {

        audioSignal.stop();

    }

    /**
     * Decodes the default background resource on every call and sets it as the MainPlayer
     * background. Failures are logged and leave the current background.
     */
    public void UpdatetoLogo(){
        try {
            Bitmap mDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
            BitmapDrawable drawableDefault = new BitmapDrawable(mDefault);
            LinearLayout mainPlayer = (LinearLayout) findViewById(R.id.MainPlayer);
            mainPlayer.setBackgroundDrawable(drawableDefault);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cover only when a bitmap exists and at least one of artist or track is non-empty.
     * For example, a cover with both strings empty falls back to the default image.
     */
    public void updateAlbum() {

            LinearLayout mainPlayer = (LinearLayout) findViewById(R.id.MainPlayer);
            String artist = audioSignal.getArtist();
            String song = audioSignal.getTrack();
            Bitmap image = audioSignal.getAlbumCover();


            if (image != null && (!artist.equals("") || !song.equals(""))){


                    // Draws the cover scaled into an 800×800 bitmap clipped to a circle centred at
                    // 399.5, 399.5 with radius 400.
                    Bitmap output = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
                    BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setShader(shader);

                    Canvas canvas = new Canvas(output);
                    Path path = new Path();
                    path.addCircle(((float) 800 - 1) / 2, ((float) 800 - 1) / 2,
                            (Math.min(((float) 800), ((float) 800)) / 2), Path.Direction.CCW);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.clipPath(path);

                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(
                            0, 0, 800, 800), null);

                    // The background drawable is built from the original cover bitmap, which the
                    // drawable stretches to fill the layout.
                    BitmapDrawable drawable = new BitmapDrawable(image);
                    mainPlayer.setBackgroundDrawable(drawable);

                audioSignal.setAlbum(LastFMCover.album);

                audioSignal.getAlbum().length();
                audioSignal.getArtist().length();

            } else  {

                UpdatetoLogo();
            
            }
    }

    /**
     * Copies the service's current artist and track into the two text views, replacing whatever
     * they held.
     */
    public void updateMetadata() {
        String artist = audioSignal.getArtist();
        artistName.setText(artist);

        String song = audioSignal.getTrack();
        trackName.setText(song);
    }


    /**
     * Reads the status before clearing the service's metadata, so the label keeps the current
     * status. The "00:00" written here is overwritten on the running play timer's next tick with
     * getPlayingTime().
     */
    public void resetMetadata() {
        String status = audioSignal.getStatus();
        audioSignal.resetMetadata();
        artistName.setText("");
        trackName.setText("");
        radioCounter.setText("00:00");
        radioStatus.setText(status);
    }

    /**
     * On connect, it stores the service, then refreshes the status, metadata, optional cover and
     * counter. Next it shows the notification, and it starts playback only when autoplay is "yes".
     */
    private final ServiceConnection radioConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder serv) {

            // The cast succeeds only for the binder type that AudioSignal returns.
            audioSignal = ((AudioSignal.RadioBinder) serv).getService();

            updateStatus();
            updateMetadata();
            // Only the exact string "yes" enables cover updates. Any other value prints a message
            // and leaves the background as it is.
            if (information.EnableLastFm.equals("yes")) {
                updateAlbum();
            } else {
                System.out.println("LastFm is not enable");
            }
            updatePlayTimer();

            audioSignal.showNotification();

            if (information.EnableAutoplay.equals("yes")) {
                audioSignal.play();
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // playTimer is non-null here because onServiceConnected always calls updatePlayTimer
            // before any disconnect can arrive.
            playTimer.cancel();
            audioSignal = null;
        }
    };

    PhoneStateListener headphones = new PhoneStateListener() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The state extra 0 maps to "out" and 1 to "in". Anything else, including the
                // default 4 used when the extra is absent, maps to "others".
                int headsetState = intent.getIntExtra("state", 4);
                String headsetStateName;

                switch (headsetState) {
                    case 0:
                        headsetStateName = "out";
                        break;
                    case 1:
                        headsetStateName = "in";
                        break;
                    default:
                        headsetStateName = "others";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Headset broadcast");
                builder.setMessage(headsetStateName);
                builder.setPositiveButton("Okey-dokey", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    };

    /**
     * On RINGING this stops the radio and remembers whether it was playing. On IDLE or OFFHOOK
     * after such a stop, it clears the display and brings this activity forward; onResume
     * restarts playback once the call is over.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (audioOncall) {
                        resetMetadata();
                        UpdatetoLogo();
                        // Starting MainActivity brings the player forward, and its onResume
                        // restarts playback because the call state is now idle.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Remembers whether the radio was playing when the phone rang. If it wasn't,
                    // the later IDLE or OFFHOOK branches and onResume leave playback alone.
                    audioOncall = audioSignal.isPlaying();
                    stopOncall();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (audioOncall) {
                        resetMetadata();
                        UpdatetoLogo();
                        // The same refresh runs when the call is answered. Here onResume sees a
                        // non-idle call state, so playback waits for a later resume.
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sets "first_time" to true in the default preferences each time the activity is
        // destroyed.
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Editor editor = myPrefs.edit();
        editor.putBoolean("first_time", true);
        editor.commit();

        // Stops the service only when it is neither playing nor preparing, so a running stream
        // outlives the activity. The stop comes before unbindService so the service can shut down
        // once the binding is also gone.
        if (audioSignal != null && !audioSignal.isPlaying() && !audioSignal.isPreparingStarted()) {
            audioSignal.stopService(bindIntent);
        }

        if (adView != null) {
            adView.destroy();
        }

        if (playTimer != null) {
            playTimer.cancel();
        }
        unbindService(radioConnection);

        getContentResolver().unregisterContentObserver(mVolumeObserver);

        if (phoneMngr != null) {
            phoneMngr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Walks the whole player layout to detach drawables and remove child views. The system gc
        // is then requested.
        unbindDrawables(findViewById(R.id.MainPlayer));
        Runtime.getRuntime().gc();
    }

    /**
     * Recursive and depth-first. Each background drawable's callback is cleared, then children are
     * handled before their parent's removeAllViews. An exception at one level is logged and ends
     * the walk of that subtree.
     */
    private void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // updateReceiver is created in the first onResume, so every onPause follows a
        // registration. A single unregisterReceiver call drops all fourteen registrations.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver object is reused across resumes. Each registration adds a filter for a
        // single action, so onReceive sees all fourteen actions.
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
        }
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_ONE));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_FOURTEEN));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_ERROR));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_PREPARING));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_PREPARED));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_STOPPED));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_PLAYING));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_COMPLETED));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_EIGHT));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_NINE));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_BUFFERING_START));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_BUFFERING_END));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_METADATA_UPDATED));
        registerReceiver(updateReceiver, new IntentFilter(AudioSignal.MODE_ALBUM_UPDATED));

        // This resumes playback that the ringing handler stopped, once the call is over, and clears
        // the flag so later resumes don't restart the stream.
        if (audioOncall && phoneMngr.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            audioSignal.play();
            audioOncall = false;
        }
    }

    /**
     * Each setText has its own try, so a failure on the name still lets the status update.
     */
    public void updateStatus() {
        String status = audioSignal.getStatus();
        String name = audioSignal.StationName();

        try {
            radioName.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            radioStatus.setText(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btnShare(View view) {

        String app_name = getResources().getString(R.string.app_name);
        String name = information.RadioName;
        String store = information.Goplay;

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT,
                "I'm listening " + name + " on " + app_name + " " + store);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    // Updates the player controls for the state broadcasts sent by AudioSignal
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // MODE_ONE is received but changes nothing.
            if (intent.getAction().equals(AudioSignal.MODE_ONE)) {
            } else if (intent.getAction().equals(AudioSignal.MODE_FOURTEEN)) {
                // Play is shown for MODE_FOURTEEN, MODE_ERROR, MODE_STOPPED, MODE_COMPLETED,
                // MODE_EIGHT and MODE_NINE. Stop is shown for MODE_PREPARING, MODE_PREPARED and
                // MODE_PLAYING. The buffering actions refresh only the status.
                BtnPlay.setEnabled(true);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(Button.INVISIBLE);
                BtnPlay.setVisibility(Button.VISIBLE);
                // The default background is set first, and updateAlbum below may then replace it
                // with a cover.
                UpdatetoLogo();
                updateMetadata();
                updateStatus();
                if (information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            } else if (intent.getAction().equals(AudioSignal.MODE_ERROR)) {
                BtnPlay.setVisibility(Button.VISIBLE);
                BtnPlay.setEnabled(true);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(Button.INVISIBLE);
                updateStatus();
                updateMetadata();
                if (information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            } else if (intent.getAction().equals(AudioSignal.MODE_PREPARING)) {

                BtnPlay.setVisibility(Button.INVISIBLE);
                BtnPlay.setEnabled(false);
                BtnStop.setEnabled(true);
                BtnStop.setVisibility(Button.VISIBLE);
                updateStatus();
                updateMetadata();
                if (information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }

            } else if (intent.getAction().equals(AudioSignal.MODE_PREPARED)) {

                BtnPlay.setVisibility(Button.INVISIBLE);
                BtnPlay.setEnabled(false);
                BtnStop.setEnabled(true);
                BtnStop.setVisibility(Button.VISIBLE);
                updateStatus();
                updateMetadata();
                if (information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            } else if (intent.getAction().equals(AudioSignal.MODE_STOPPED)) {
                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(Button.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(Button.VISIBLE);

                if (information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
                updateStatus();
                updateMetadata();
            } else if (intent.getAction().equals(AudioSignal.MODE_BUFFERING_START)) {
                updateStatus();
            } else if (intent.getAction().equals(AudioSignal.MODE_BUFFERING_END)) {
                updateStatus();
            } else if (intent.getAction().equals(AudioSignal.MODE_PLAYING)) {

                // Both station types end the same way: Stop is visible and enabled, the metadata
                // is refreshed, and the status is updated after the branch.
                if (audioSignal.getCurrentStationType().equals(SIGNAL_AAC)) {
                    BtnPlay.setEnabled(false);
                    BtnPlay.setVisibility(Button.INVISIBLE);
                    BtnStop.setEnabled(true);
                    BtnStop.setVisibility(Button.VISIBLE);
                    updateMetadata();
                if (information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
                } else {
                    BtnPlay.setEnabled(false);
                    BtnStop.setEnabled(true);
                    BtnStop.setVisibility(Button.VISIBLE);
                    BtnPlay.setVisibility(Button.INVISIBLE);
                    updateMetadata();
                    if (information.EnableLastFm.equals("yes")) {
                        updateAlbum();
                    } else {
                        System.out.println("LastFm is not enable");
                    }
                }

                updateStatus();

            } else if (intent.getAction().equals(AudioSignal.MODE_COMPLETED)) {
                BtnPlay.setEnabled(true);
                BtnPlay.setVisibility(Button.VISIBLE);
                BtnStop.setEnabled(false);
                BtnStop.setVisibility(Button.INVISIBLE);
                updateStatus();
                updateMetadata();

                if (information.EnableLastFm.equals("yes")){
                updateAlbum();
            } else{
                System.out.println("LastFm is not enable");
            }

            } else if (intent.getAction().equals(AudioSignal.MODE_EIGHT)) {

                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(Button.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(Button.VISIBLE);

                updateStatus();
                updateMetadata();
                if (information.EnableLastFm.equals("yes")) {
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            } else if (intent.getAction().equals(AudioSignal.MODE_NINE)) {
                BtnPlay.setEnabled(true);
                BtnStop.setVisibility(Button.INVISIBLE);
                BtnStop.setEnabled(false);
                BtnPlay.setVisibility(Button.VISIBLE);

                updateStatus();
                updateMetadata();
            } else if (intent.getAction().equals(AudioSignal.MODE_METADATA_UPDATED)) {
                    updateMetadata();
                    updateStatus();
                    // A metadata change puts the default background back. A following
                    // MODE_ALBUM_UPDATED broadcast then sets the new cover.
                    UpdatetoLogo();
            } else if (intent.getAction().equals(AudioSignal.MODE_ALBUM_UPDATED)) {
                if (information.EnableLastFm.equals("yes")){
                    updateAlbum();
                } else {
                    System.out.println("LastFm is not enable");
                }
            }
        }
    }

    /**
     * Asks for confirmation first. With a bound service, Yes removes the notification, stops
     * playback, finishes the activity and kills the app's process, taking the in-process service
     * with it. Without a service, Yes only sends the user to the home screen.
     */
    public void Off() {
        audiOff = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(information.RadioName);
        builder.setMessage(getResources().getString(R.string.exit_msj));
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (audioSignal != null) {
                    audioSignal.exitNotification();
                    audioSignal.stop();
                    audiOff = true;
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    public void rate() {
        // Opens whatever URI information.Goplay holds with ACTION_VIEW.
        Uri market = Uri.parse(information.Goplay);
        Intent rateApp = new Intent(Intent.ACTION_VIEW, market);
        startActivity(rateApp);
    }

    public void share() {
        String link = information.Goplay;
        // The share message has a subject from a string resource and only the Goplay link as its
        // text.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_msj));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
    }

    /**
     * The three navigation buttons share one pattern: if an ad is shown, a flag is set and
     * onAdClosed, or onAdFailedToLoad, opens the screen; otherwise the screen opens at once.
     */
    public void btnTwitter(View view) {
        if(AdsShowed()){
            isclickT = true;
        }else {
            twitterActivity();
        }
    }

    public void btnAbout(View view) {
        if(AdsShowed()){
            isclickA = true;
        }else {
            aboutActivity();
        }
    }

    public void btnFacebook(View view) {
        if(AdsShowed()){
            isclickF = true;
        }else {
            facebookActivity();
        }
    }

    public void aboutActivity() {
        // Writes "2" under Constant.aboutus before AboutActivity starts, so that screen can read
        // it when it opens.
        userdetail.writeToSharedPreferences(Constant.aboutus, "2");
        Intent i = new Intent(getApplicationContext(), AboutActivity.class);
        startActivity(i);
    }

    public void twitterActivity() {
        Intent t = new Intent(getApplicationContext(), TwActivity.class);
        startActivity(t);
    }

    public void facebookActivity() {
        Intent f = new Intent(getApplicationContext(), FbActivity.class);
        startActivity(f);
    }
}
