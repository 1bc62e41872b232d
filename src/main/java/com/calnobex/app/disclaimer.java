/*
 * Reuses the abouts layout and its WebView to display the bundled disclaimer page, then starts
 * MainActivity on Back, like the about screen.
 */
package com.calnobex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.calneza.app.MainActivity;

public class disclaimer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouts); 
		
		WebView mWebView = (WebView) findViewById(R.id.abt);
		// JavaScript is enabled so that any scripts in the local asset page can run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/disclaimer.html");
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		Intent in = new Intent(disclaimer.this, MainActivity.class);  
		startActivity(in); 
	} 

}
