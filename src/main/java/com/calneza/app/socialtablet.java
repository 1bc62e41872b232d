/*
 * Opens a web page chosen by the "media" extra in a WebView that runs JavaScript and keeps
 * navigation inside itself.
 */
package com.calneza.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnobex.app.R;

public class socialtablet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouts);

		WebView mWebView = (WebView) findViewById(R.id.abt);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, followed links load in this WebView instead of being handed to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(pageFor(getIntent().getStringExtra("media")));
	}

	/**
	 * Matching is exact and case-sensitive, and any other value, null included, falls through to
	 * the Snake_park page.
	 */
	private static String pageFor(String media) {
		if ("facebook".equals(media))
			return "https://m.facebook.com/";
		if ("youtube".equals(media))
			return "https://m.youtube.com/";
		if ("wiki".equals(media))
			return "https://en.m.wikipedia.org/wiki/Snake";
		return "https://en.m.wikipedia.org/wiki/Snake_park";
	}
}
