/*
 * Stand-in for the ad service's AdListener (stubs/ads): the ad service can't be had here.
 * Only the callbacks the app overrides; they do nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
