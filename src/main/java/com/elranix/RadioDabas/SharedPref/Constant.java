/*
 * Holds preference key names; aboutus is stored in the default shared preferences.
 */
package com.elranix.RadioDabas.SharedPref;

public class Constant {
	/** Preference key: where the About screen was opened from ("1" the start screen, "2" the player). */
	public static final String aboutus = "aboutus";
}
