/*
 * Robolectric tests drive the home screen MainActivity through its views and fields and check the
 * intents it starts, toasts, stored preferences and sent SMS. The "userdata" preferences decide
 * whether the registration popup appears, so most tests register a user first through home().
 * Delayed work such as the slideshow and the popup only runs when idle() advances the main
 * looper's clock.
 */
package com.calneza.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calnobex.app.R;
import com.calnobex.app.about;
import com.calnobex.app.disclaimer;
import com.calnobex.app.help;

import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * This is the same preferences file that samplemap reads the user's details from.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE);
	}

	/** The home screen of a user who has registered already, so no popup comes up. */
	private MainActivity home() {
		// commit() writes before the activity is built, so onCreate already sees a registered user
		// and no popup is shown.
		prefs().edit().putString("user", "Ann").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle(long millis) {
		// Runs every main-looper task that falls due within the given time, so a 5000 ms step
		// moves the slideshow by one slide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int slide(MainActivity home) {
		// Returns the resource id that the drawable in img's next view was created from, which
		// identifies the current slide.
		return shadowOf(((ImageView) home.img.getNextView()).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Slide 0 and slide 5 are both vava, while slide 1 differs, which means the show cycles
	 * through five slides every 5000 ms.
	 */
	@Test
	public void slideshowGoesRoundAndStopsOnBack() {
		MainActivity home = home();
		assertEquals(R.drawable.vava, slide(home));
		idle(5000);
		assertEquals(R.drawable.vavaone, slide(home));
		for (int i = 0; i < 4; i++)
			idle(5000);
		assertEquals(R.drawable.vava, slide(home));

		// After back the activity finishes, and a further tick must leave the slide unchanged, so
		// the timer has to stop.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		idle(5000);
		assertEquals(R.drawable.vava, slide(home));

		// The same check applies when an activity goes through the full pause, stop and destroy
		// lifecycle.
		ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
		rotated.pause().stop().destroy();
		idle(5000);
		assertEquals(R.drawable.vava, slide(rotated.get()));
	}

	@Test
	public void registrationChecksAndStoresTheUser() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		// The popup appears only after a short delay, so the looper is idled before reading popUp.
		idle(100);
		PopupWindow popup = home.popUp;
		assertTrue(popup.isShowing());
		TelephonyManager telephony = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
		// Telephony values are set before saving, so the stored sim, imei and phone come from
		// them.
		shadowOf(telephony).setSimSerialNumber("8901");
		shadowOf(telephony).setDeviceId("3567");
		shadowOf(telephony).setLine1Number("5550109999");
		EditText name = popup.getContentView().findViewById(R.id.username);
		EditText phone = popup.getContentView().findViewById(R.id.userphone);

		phone.setText("5550100000");
		popup.getContentView().findViewById(R.id.saveuser).performClick();
		assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
		name.setText("Ann");
		// A nine-digit number is rejected while ten digits pass, and nothing is stored until every
		// check passes.
		phone.setText("555010000");
		popup.getContentView().findViewById(R.id.saveuser).performClick();
		assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("user"));

		phone.setText("5550100000");
		popup.getContentView().findViewById(R.id.saveuser).performClick();
		assertFalse(popup.isShowing());
		assertEquals("Ann", prefs().getString("user", null));
		// When the device reports a line number, that number is stored instead of the one typed
		// in.
		assertEquals("5550109999", prefs().getString("phone", null));
		assertEquals("8901", prefs().getString("sim", null));
		assertEquals("3567", prefs().getString("imei", null));

		controller.pause().stop().destroy();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		// Once a user is stored, a new home screen never creates the popup.
		assertNull(again.popUp);

		// With prefs cleared the popup returns, and an empty line number means the typed phone is
		// stored.
		prefs().edit().clear().commit();
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		shadowOf((TelephonyManager) fresh.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("");
		((EditText) fresh.popUp.getContentView().findViewById(R.id.username)).setText("Bo");
		((EditText) fresh.popUp.getContentView().findViewById(R.id.userphone)).setText("5550100000");
		fresh.popUp.getContentView().findViewById(R.id.saveuser).performClick();
		assertEquals("5550100000", prefs().getString("phone", null));
	}

	/**
	 * Each info tile starts its own screen, which loads an asset page. On about and disclaimer,
	 * back finishes the screen and starts MainActivity again.
	 */
	@Test
	public void infoTilesOpenTheirPagesAndBackReturnsHome() throws Exception {
		MainActivity home = home();
		int[] tiles = { R.id.help, R.id.about, R.id.disclaimer };
		Class<?>[] screens = { help.class, about.class, disclaimer.class };
		String[] pages = { "help.html", "justify.html", "disclaimer.html" };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			WebView web = screen.findViewById(R.id.abt);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			// Opening the asset throws if the page is missing from the app's assets, so this
			// checks the file exists.
			screen.getAssets().open(pages[i]).close();
			// Help is left out of the back check, since only about and disclaimer are expected to
			// restart the home screen.
			if (i > 0) {
				screen.onBackPressed();
				assertTrue(screen.isFinishing());
				assertEquals(MainActivity.class.getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	/**
	 * Three tiles and a tap on the logo start socialtablet with four media values, and "spark"
	 * falls through to the default page.
	 */
	@Test
	public void mediaTilesAndLogoOpenTheirPages() {
		MainActivity home = home();
		int[] tiles = { R.id.fb, R.id.youtube, R.id.wiki };
		String[] media = { "facebook", "youtube", "wiki", "spark" };
		String[] urls = { "https://m.facebook.com/", "https://m.youtube.com/",
				"https://en.m.wikipedia.org/wiki/Snake", "https://en.m.wikipedia.org/wiki/Snake_park" };
		for (int i = 0; i < media.length; i++) {
			if (i < tiles.length) {
				home.findViewById(tiles[i]).performClick();
			} else {
				// A tap is a down and an up event sharing one down time, 50 ms apart; idling lets
				// the resulting click run.
				long now = SystemClock.uptimeMillis();
				home.logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
				home.logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
				idle(100);
			}
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(socialtablet.class.getName(), started.getComponent().getClassName());
			assertEquals(media[i], started.getStringExtra("media"));
			socialtablet page = Robolectric.buildActivity(socialtablet.class, started).setup().get();
			assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.abt)).getLastLoadedUrl());
		}
		// Each tap must start exactly one activity, with none left over.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void callAsksFirstAndCallsOnYes() {
		MainActivity home = home();
		home.call.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle(0) runs only tasks already due, such as the dialog's dismissal after the click.
		idle(0);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		home.call.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Only the positive button places the call, and it uses a fixed number rather than
		// anything the user entered.
		assertEquals(Uri.parse("tel:5550100123"), call.getData());
	}

	@Test
	public void smsPopupSendsTheAlertMessage() {
		MainActivity home = home();
		home.message.performClick();
		PopupWindow popup = home.popUp;
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// An empty message is refused with a toast and nothing reaches the SMS manager.
		popup.getContentView().findViewById(R.id.btnok).performClick();
		assertEquals("Please enter your message", ShadowToast.getTextOfLatestToast());
		assertNull(sms.getLastSentTextMessageParams());

		((EditText) popup.getContentView().findViewById(R.id.mssgtxt)).setText("cobra at the gate");
		popup.getContentView().findViewById(R.id.btnok).performClick();
		assertEquals("5550100123", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The typed text is sent with a "Snake alert: " prefix, to the same number the call uses.
		assertEquals("Snake alert: cobra at the gate", sms.getLastSentTextMessageParams().getText());
		assertFalse(popup.isShowing());
		assertEquals("Message delivered successfully...", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The blank tile opens the alert screen without a picture, but only while an active network
	 * exists.
	 */
	@Test
	public void alertTileNeedsTheNetwork() {
		MainActivity home = home();
		home.blank.performClick();
		assertEquals("nopath", shadowOf(home).getNextStartedActivity().getStringExtra("path"));

		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.blank.performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Writes four bytes into the MediaStore row and returns that row's DATA file path, which is
	 * the value the app should pass on as "path".
	 */
	private static String writePicture(Context context, Uri row) throws Exception {
		OutputStream out = context.getContentResolver().openOutputStream(row);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		out.close();
		Cursor cursor = context.getContentResolver().query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}

	@Test
	public void cameraAndGalleryPicturesStartTheAlert() throws Exception {
		prefs().edit().putString("user", "Ann").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().imagelay.performClick();
		controller.get().popUp.getContentView().findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Recreating the activity while the camera runs checks that the output location survives
		// into the new instance.
		MainActivity home = controller.recreate().get();
		String shot = writePicture(home, (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera result carries no data, so the path can only come from the EXTRA_OUTPUT uri
		// given in the request.
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertEquals(shot, shadowOf(home).getNextStartedActivity().getStringExtra("path"));

		home.imagelay.performClick();
		home.popUp.getContentView().findViewById(R.id.gals).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "Picked");
		Uri row = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		String picked = writePicture(home, row);
		// For the gallery, the path comes from the returned row's uri.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
		assertEquals(picked, shadowOf(home).getNextStartedActivity().getStringExtra("path"));
	}
}
