/*
 * Runs samplemap against a local JDK HttpServer bound to the port and path of the app's server
 * setting. The server records each request as method, raw query, content type and body in
 * `requests`. Sending happens on the activity's own thread, so sendAndWait polls for the result
 * toast while idling the main looper.
 */
package com.calneza.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.calnobex.app.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class samplemapTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> requests = new ArrayList<>();
	private HttpServer server;

	/** Serves the alert address that the app's setting names, answering 200 and keeping each request. */
	private void serve() throws Exception {
		Uri address = Uri.parse(context.getString(R.string.server));
		// Binding to "localhost" on the setting's port makes the app's requests reach this server.
		server = HttpServer.create(new InetSocketAddress("localhost", address.getPort()), 0);
		server.createContext(address.getPath(), exchange -> {
			// The handler runs on the server's thread while the test reads the list, so additions
			// are synchronized.
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
						+ exchange.getRequestHeaders().getFirst("Content-Type") + " "
						+ new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
			}
			// A length of -1 sends 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		// The no-server test never starts one, so server can be null; stop(0) frees the port at
		// once for the next test.
		if (server != null)
			server.stop(0);
	}

	private static Location at(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		return location;
	}

	private samplemap open(String path) {
		// setup() runs onCreate, which registers for location updates and reads the last known
		// fixes.
		return Robolectric.buildActivity(samplemap.class, new Intent().putExtra("path", path)).setup().get();
	}

	private static String sendAndWait(samplemap map) throws InterruptedException {
		map.findViewById(R.id.send).performClick();
		// Waits up to 500 × 20 ms = 10 s for the toast, idling the looper each time so the toast
		// posted back by runOnUiThread appears.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendsTheUserLocationAndPicture() throws Exception {
		serve();
		context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("user", "Ann Lee")
				.putString("phone", "5550100000").putString("sim", "8901").putString("imei", "3567").commit();
		File picture = File.createTempFile("snake", ".jpg");
		Files.write(picture.toPath(), "JPEGDATA".getBytes());
		samplemap map = open(picture.getPath());
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The simulated fix reaches the activity's listener, and idling lets it update `here` and
		// the map before the click.
		shadowOf(locations).simulateLocation(at(12.97, 77.59));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://www.openstreetmap.org/?mlat=12.97&mlon=77.59#map=16/12.97/77.59",
				shadowOf((WebView) map.findViewById(R.id.map)).getLastLoadedUrl());

		assertEquals("Alert sent successfully...", sendAndWait(map));
		// The space in the stored name is encoded as +, the coordinates go in as plain doubles,
		// and the file bytes arrive as the body.
		assertEquals(List.of("POST name=Ann+Lee&phone=5550100000&sim=8901&imei=3567&lat=12.97&lng=77.59 image/jpeg JPEGDATA"),
				requests);
	}

	@Test
	public void sendsNothingWithoutALocation() throws Exception {
		serve();
		samplemap map = open("nopath");
		map.findViewById(R.id.send).performClick();
		assertEquals("Unable to get your location", ShadowToast.getTextOfLatestToast());
		// Gives any stray sending thread time to reach the server before checking that none did.
		Thread.sleep(200);
		assertTrue(requests.isEmpty());
	}

	@Test
	public void saysSoWhenTheServerIsNotThere() throws Exception {
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only a network fix exists, so onCreate uses the fallback; with no server listening the
		// connection fails, and send returns false.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(1, 2));
		assertEquals("Could not send the alert, please try again", sendAndWait(open("nopath")));
	}
}
