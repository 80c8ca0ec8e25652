/*
 * Holds the station's settings as mutable static strings, read at each use by the service, the
 * Last.fm lookup and the web screens. Tests can therefore swap StreamUrl and EnableAutoplay and
 * restore them afterwards.
 */
package com.elranix.RadioDabas.data;

/**
 * The station's settings. The stream and the Last.fm service point at this machine: the station's
 * server and the Last.fm stand-in in stubs/.
 */
public class information {
	public static String RadioName = "Radio Dabas";
	public static String StreamUrl = "http://127.0.0.1:8000/radio";
	public static String Goplay = "https://play.google.com/store/apps/details?id=com.elranix.RadioDabas";
	/**
	 * AudioSignal starts cover lookups only when this is exactly "yes".
	 */
	public static String EnableLastFm = "yes";
	public static String EnableAutoplay = "no";
	public static String LastFmUrl = "http://127.0.0.1:8090/2.0/";
	public static String LastFmKey = "radiodabas";
	public static String AboutPage = "file:///android_asset/about.html";
	public static String TwitterPage = "https://twitter.com/RadioDabas";
	public static String FacebookPage = "https://www.facebook.com/RadioDabas";
}
