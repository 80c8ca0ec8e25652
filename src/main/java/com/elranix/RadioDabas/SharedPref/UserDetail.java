/*
 * Writes string values into the app's default shared preferences, the store that PagesTest reads
 * aboutus from.
 */
package com.elranix.RadioDabas.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserDetail {
	private final SharedPreferences prefs;

	public UserDetail(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void writeToSharedPreferences(String key, String value) {
		// commit writes before returning, so a read straight afterwards sees the value.
		prefs.edit().putString(key, value).commit();
	}
}
