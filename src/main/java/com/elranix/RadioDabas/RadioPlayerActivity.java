package com.elranix.RadioDabas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elranix.RadioDabas.SharedPref.Constant;
import com.elranix.RadioDabas.SharedPref.UserDetail;
import com.elranix.RadioDabas.data.information;

public class RadioPlayerActivity extends Activity {

	private Button but_radio, shareapp, aboutus;
	private InterstitialAd mInterstitialAd;
	/**
	 * Each flag marks the button whose action is waiting for the shown interstitial to close or
	 * fail. The callbacks clear a flag before acting on it.
	 */
	private boolean isClickN = false, isClicks = false, isclickA = false;
	private UserDetail userdetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radioplayer);

		userdetail = new UserDetail(getApplicationContext());
		but_radio = (Button) findViewById(R.id.playradio);
		shareapp = (Button) findViewById(R.id.shareapp);
		aboutus = (Button) findViewById(R.id.aboutradio);

		but_radio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// True means an ad is on screen, so navigation waits for an ad callback. False
				// means it happens right now.
				boolean showedAds = AdsShowed(); // we will try to retrieve the
													// show of the ads

				if (showedAds) {
					isClickN = true;
				} else {
					MainActivity();
				}
			}
		});

		shareapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean showedAds = AdsShowed(); // we will try to retrieve the
													// show of the ads

				if (showedAds) {
					isClicks = true;
				} else {
					shareActivity();
				}
			}
		});

		aboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean showedAds = AdsShowed(); // we will try to retrieve the
													// show of the ads
				if (showedAds) {
					isclickA = true;
				} else {
					aboustUsActivity();
				}
			}
		});

		// load add
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertialid));
		// The listener is attached before the first LoadAds call, so every load and close result
		// reaches it.
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) { // if the ad fails to
															// load,
				// we call to the method that we want to perform and reset the
				// variables
				super.onAdFailedToLoad(errorCode);
				// Checked in a fixed order: isClickN, then isClicks, then isclickA. Only the first
				// set flag's action runs.
				if (isClickN) {
					isClickN = false;
					MainActivity();

				} else if (isClicks) {
					isClicks = false;
					shareActivity();
				} else if (isclickA) {
					isclickA = false;
					aboustUsActivity();
				}
			}

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdClosed() {
				if (isClickN) {
					isClickN = false; // reset variable
					MainActivity();

				} else if (isClicks) {
					isClicks = false;
					shareActivity();
				} else if (isclickA) {
					isclickA = false;
					aboustUsActivity();
				}
				// Requests the next ad on the same object, so a later click can show one. A failed
				// load is not retried here.
				LoadAds();
			}
		});
		LoadAds();

	}

	private void aboustUsActivity() {
		// Stores "1" under Constant.aboutus every time, before AboutActivity is started.
		userdetail.writeToSharedPreferences(Constant.aboutus, "1");
		Intent in = new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(in);
	}

	private void shareActivity() {
		String shareBody = information.Goplay;
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_msj));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
	}

	private void LoadAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Returns true only when an ad was already loaded and show() was called. Otherwise no ad
	 * appears for this click.
	 */
	private boolean AdsShowed() {
		// if this method returns a true, mean that the add was shown,
		// otherwise, if it returns a false, the add wont shown
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			return true;
		} else {
			return false;
		}
	}

	private void MainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

}
