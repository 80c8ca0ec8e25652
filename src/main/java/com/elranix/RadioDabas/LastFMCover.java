/*
 * Builds a track.getInfo request from the configured Last.fm URL and key, reads the whole JSON
 * reply and picks out the album's last image URL and its title. Every failure, from network errors
 * to missing fields, ends in null rather than an exception.
 */
package com.elranix.RadioDabas;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import com.elranix.RadioDabas.data.information;

/**
 * Looks a track's album up with Last.fm's track.getInfo. The network call blocks, so callers run it
 * off the main thread.
 */
public class LastFMCover {

	/** The title of the album that the last successful lookup found. */
	public static String album;

	/**
	 * Returns the URL of the largest image of the track's album and stores the album's title in
	 * album, or returns null when Last.fm knows no such track, gives no image or can't be reached.
	 */
	public static String getCoverUrl(String artist, String track) {
		try {
			// Each value is URL-encoded, so an artist such as Dabas Band travels as Dabas+Band.
			String url = information.LastFmUrl + "?method=track.getInfo&format=json&api_key="
					+ URLEncoder.encode(information.LastFmKey, "UTF-8") + "&artist=" + URLEncoder.encode(artist, "UTF-8")
					+ "&track=" + URLEncoder.encode(track, "UTF-8");
			InputStream in = new URL(url).openStream();
			// The \A delimiter makes the whole body one token; an empty body makes next() throw,
			// which returns null.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();

			// An unknown track comes back as {"error":6,...} with no "track", which throws here.
			JSONObject found = new JSONObject(body).getJSONObject("track").getJSONObject("album");
			JSONArray images = found.getJSONArray("image");
			// Last.fm lists the sizes from small to large.
			String image = images.getJSONObject(images.length() - 1).getString("#text");
			if (image.isEmpty()) {
				return null;
			}
			// Written only when an image was found, so a lookup without one leaves the previous
			// title in place.
			album = found.getString("title");
			return image;
		} catch (Exception e) {
			return null;
		}
	}
}
