/*
 * Reuses AboutActivity's WebView screen, overriding only page() to load FacebookPage.
 */
package com.elranix.RadioDabas;

import com.elranix.RadioDabas.data.information;

public class FbActivity extends AboutActivity {
	@Override
	protected String page() {
		return information.FacebookPage;
	}
}
