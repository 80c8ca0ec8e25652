/*
 * Stand-in for the ad service's AdRequest (stubs/ads): the ad service can't be had here.
 * A request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
	/** The error code a load reports: no ad was served. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
