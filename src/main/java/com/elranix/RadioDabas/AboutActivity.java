/*
 * Shows a web page full-screen in a WebView with JavaScript on. Subclasses change only page(), so
 * the About, Twitter and Facebook screens share this code.
 */
package com.elranix.RadioDabas;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elranix.RadioDabas.data.information;

public class AboutActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps pages that the WebView navigates to inside this view rather
		// than handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		// page() is overridable, so this one call loads the page of whichever subclass was
		// started.
		webView.loadUrl(page());
	}

	/** The page this screen shows. */
	protected String page() {
		return information.AboutPage;
	}
}
