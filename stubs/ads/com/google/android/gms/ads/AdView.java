/*
 * Stand-in for the ad service's banner AdView (stubs/ads): the ad service can't be had here.
 * An empty view that a layout can hold; a load shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Empty here; the real AdView also releases its ad resources.
	 */
	public void destroy() {
	}
}
