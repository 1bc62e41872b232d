/*
 * Shows the bundled help.html asset in the shared about layout's WebView.
 */
package com.calnobex.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouts);

		WebView mWebView = (WebView) findViewById(R.id.abt);
		mWebView.loadUrl("file:///android_asset/help.html");
	}
}
