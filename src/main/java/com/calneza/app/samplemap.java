/*
 * Shows the picture named by the "path" extra unless it is "nopath", and tracks the device
 * location from both GPS and network providers. The newest fix goes into `here` and is shown as an
 * OpenStreetMap page in the WebView. The send button takes a snapshot of `here` and posts it on a
 * background thread. The result comes back to the UI thread as a toast. Location updates start in
 * onCreate and stop in onDestroy, and both providers feed the same listener.
 */
package com.calneza.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnobex.app.R;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shows where the user is and sends the request for help, with the registered details, the
 * location and the picture from "path" ("nopath" for none), to the alert server.
 */
public class samplemap extends Activity implements LocationListener {

	LocationManager lManager;
	Location here;
	WebView map;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samplemap);
		map = (WebView) findViewById(R.id.map);
		path = getIntent().getStringExtra("path");
		// "nopath" means no picture was chosen, so the ImageView keeps its layout default and send
		// posts an empty body.
		if (!"nopath".equals(path))
			((ImageView) findViewById(R.id.pic)).setImageBitmap(BitmapFactory.decodeFile(path));

		lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The last GPS fix is preferred and the network one is the fallback; if both are null,
		// `here` stays null until the first update arrives, and until then the send button only
		// shows a toast.
		Location last = lManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null)
			last = lManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null)
			onLocationChanged(last);
		// Updates come at most every 10000 ms and 10 m per provider, so `here` holds whichever
		// provider reported last.
		lManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
		lManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, this);

		findViewById(R.id.send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (here == null) {
					Toast.makeText(getApplicationContext(), "Unable to get your location", 2000).show();
					return;
				}
				// The background thread sends the location as it was at the click, even if a later
				// update replaces `here` meanwhile.
				final Location at = here;
				// HttpURLConnection blocks, and Android refuses network I/O on the main thread, so
				// the request runs on its own thread.
				new Thread(new Runnable() {
					public void run() {
						final boolean sent = send(at);
						// Toasts have to be shown from the UI thread, so the result is posted back
						// there.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), sent ? "Alert sent successfully..."
										: "Could not send the alert, please try again", 2000).show();
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * Builds a query of URL-encoded stored details plus raw latitude and longitude, and sends the
	 * picture bytes (or none) as the POST body to the server setting with the query appended. It
	 * returns true only on HTTP 200, and any IOException, including a refused connection or a
	 * missing file, gives false. For example, a name "a b" with latitude 12.97 and longitude 77.59
	 * gives ?name=a+b&...&lat=12.97&lng=77.59.
	 */
	private boolean send(Location at) {
		// Keys that were never stored become empty values, so the query still carries every field.
		SharedPreferences sh = getSharedPreferences("userdata", MODE_PRIVATE);
		try {
			String query = "?name=" + URLEncoder.encode(sh.getString("user", ""), "UTF-8")
					+ "&phone=" + URLEncoder.encode(sh.getString("phone", ""), "UTF-8")
					+ "&sim=" + URLEncoder.encode(sh.getString("sim", ""), "UTF-8")
					+ "&imei=" + URLEncoder.encode(sh.getString("imei", ""), "UTF-8")
					+ "&lat=" + at.getLatitude() + "&lng=" + at.getLongitude();
			// An empty array makes the fixed length zero, so a request without a picture still
			// goes out as a POST.
			byte[] body = new byte[0];
			if (!"nopath".equals(path)) {
				RandomAccessFile file = new RandomAccessFile(path, "r");
				body = new byte[(int) file.length()];
				file.readFully(body);
				file.close();
			}
			// The server string is used as the base and the query is appended as it is.
			HttpURLConnection con = (HttpURLConnection) new URL(getString(R.string.server) + query).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "image/jpeg");
			// Fixed-length mode sends a Content-Length header instead of chunks, so the bytes
			// written must equal body.length.
			con.setFixedLengthStreamingMode(body.length);
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
			// Reading the response code waits for the server's answer; any status other than 200,
			// even another 2xx, counts as failure.
			boolean ok = con.getResponseCode() == HttpURLConnection.HTTP_OK;
			con.disconnect();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Zoom level 16 goes in the #map fragment as zoom/lat/lon, and mlat/mlon place the marker;
		// for example, 12.97 and 77.59 give ?mlat=12.97&mlon=77.59#map=16/12.97/77.59.
		here = location;
		String lat = String.valueOf(location.getLatitude()), lon = String.valueOf(location.getLongitude());
		map.loadUrl("https://www.openstreetmap.org/?mlat=" + lat + "&mlon=" + lon + "#map=16/" + lat + "/" + lon);
	}

	/**
	 * LocationListener requires these provider callbacks, and a provider turning on or off changes
	 * nothing here.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		// Stops both providers from calling back into an activity that is being torn down.
		lManager.removeUpdates(this);
		super.onDestroy();
	}
}
