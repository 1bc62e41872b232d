/*
 * Shows a bundled HTML asset in a WebView and, on Back, closes this screen and starts
 * MainActivity.
 */
package com.calnobex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.calneza.app.MainActivity;

public class about extends Activity{
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		setContentView( R.layout.abouts); 
		
		  WebView mWebView = (WebView) findViewById(R.id.abt);
		  mWebView.getSettings().setJavaScriptEnabled(true);
		  mWebView.loadUrl("file:///android_asset/justify.html");
		 
	}
	@Override
	public void onBackPressed()
	{  
			super.onBackPressed();
			// After the default Back handling finishes this activity, a new MainActivity is
			// started instead of relying on the back stack.
			Intent in = new Intent(about.this, MainActivity.class);  
		    startActivity(in); 
	}
}
