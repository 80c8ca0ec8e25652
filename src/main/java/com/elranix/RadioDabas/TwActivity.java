/*
 * Reuses AboutActivity's WebView screen, overriding only page() to load TwitterPage.
 */
package com.elranix.RadioDabas;

import com.elranix.RadioDabas.data.information;

public class TwActivity extends AboutActivity {
	@Override
	protected String page() {
		return information.TwitterPage;
	}
}
