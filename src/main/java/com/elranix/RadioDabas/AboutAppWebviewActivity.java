/*
 * Shows three buttons that open the about, Twitter and Facebook screens, and each click also
 * requests a fresh interstitial ad. The ad request and the navigation run side by side:
 * startActivity runs right after loading begins, so the ad appears only once loading finishes,
 * possibly after the new screen has opened.
 */
package com.elranix.RadioDabas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AboutAppWebviewActivity extends Activity {
	private Button btnTwitter;
	private Button btnFacebook;
	private Button btnAbout;
	/**
	 * Replaced by a new instance on every call to loadInterstialadd.
	 */
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutappwebview);

		btnAbout = (Button) findViewById(R.id.btnabout);
		btnTwitter = (Button) findViewById(R.id.btnTwitter);
		btnFacebook = (Button) findViewById(R.id.btnFacebook);

		btnAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadInterstialadd();
				Intent in = new Intent(AboutAppWebviewActivity.this, AboutActivity.class);
				startActivity(in);
			}
		});

		btnTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadInterstialadd();
				Intent in = new Intent(AboutAppWebviewActivity.this, TwActivity.class);
				startActivity(in);
			}
		});

		btnFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadInterstialadd();
				Intent in = new Intent(AboutAppWebviewActivity.this, FbActivity.class);
				startActivity(in);
			}
		});

	}

	/**
	 * Builds a new ad object on each call instead of reusing one, so every click makes its own ad
	 * request using the unit id from a string resource.
	 */
	public void loadInterstialadd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.intertialid));
		AdRequest adRequest = new AdRequest.Builder().build();

		// Set the ad listener before loading the request.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Show the interstitial ad when its ready
				mInterstitialAd.show();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
		});

		// Loading is asynchronous, so this returns at once and onAdLoaded later shows the ad.
		mInterstitialAd.loadAd(adRequest);
	}
}
