/*
 * Checks under Robolectric that each way into the About, Twitter and Facebook screens starts the
 * right activity and that the started screen loads the configured page. About clicks also record
 * where they came from under the aboutus preference. Robolectric records started intents instead
 * of launching them, so pageOpenedBy builds each target by hand from the recorded intent.
 */
package com.elranix.RadioDabas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.elranix.RadioDabas.SharedPref.Constant;
import com.elranix.RadioDabas.data.information;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About, Twitter and Facebook pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/** Follows the screen that from started and returns the page it loads. */
	private static String pageOpenedBy(Activity from, Class<? extends Activity> expected) {
		// Takes the intent the click recorded, checks its target class, builds that activity from
		// the same intent and returns the URL its WebView last loaded.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(expected, started).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String aboutus(Activity activity) {
		// null when the screen wrote no value.
		return PreferenceManager.getDefaultSharedPreferences(activity).getString(Constant.aboutus, null);
	}

	@Test
	public void aboutOpensTheStationsPage() {
		RadioPlayerActivity start = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get();
		start.findViewById(R.id.aboutradio).performClick();
		// The start screen records "1"; the player below records "2".
		assertEquals("1", aboutus(start));
		assertEquals(information.AboutPage, pageOpenedBy(start, AboutActivity.class));

		// openPlayer creates and binds the radio service first, which the player needs.
		MainActivity player = Phone.openPlayer().get();
		player.btnAbout(null);
		assertEquals("2", aboutus(player));
		assertEquals(information.AboutPage, pageOpenedBy(player, AboutActivity.class));

		// A third entry point to the same About page; no aboutus value is checked for it.
		AboutAppWebviewActivity host = Robolectric.buildActivity(AboutAppWebviewActivity.class).setup().get();
		host.findViewById(R.id.btnabout).performClick();
		assertEquals(information.AboutPage, pageOpenedBy(host, AboutActivity.class));
	}

	@Test
	public void twitterAndFacebookOpenTheStationsPages() {
		MainActivity player = Phone.openPlayer().get();
		player.btnTwitter(null);
		assertEquals(information.TwitterPage, pageOpenedBy(player, TwActivity.class));
		// getNextStartedActivity consumes the intent it returns, so each check reads the screen
		// started by the click just before it.
		player.btnFacebook(null);
		assertEquals(information.FacebookPage, pageOpenedBy(player, FbActivity.class));

		AboutAppWebviewActivity host = Robolectric.buildActivity(AboutAppWebviewActivity.class).setup().get();
		host.findViewById(R.id.btnTwitter).performClick();
		assertEquals(information.TwitterPage, pageOpenedBy(host, TwActivity.class));
		host.findViewById(R.id.btnFacebook).performClick();
		assertEquals(information.FacebookPage, pageOpenedBy(host, FbActivity.class));
	}
}
