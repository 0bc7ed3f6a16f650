/*
 * Walks the app from the launcher intent through each activity it starts, printing and saving what
 * each screen shows. start builds a solid-colour advert PNG and gives VendorServer that image, the
 * built APK and a version one above the installed one. All HTTP is routed to the server through
 * proxy properties. Each activity is shown, given time for requests, shown again, advanced, and
 * followed to the next intent it started. show gathers visible texts and the web view URL through
 * collect, and writes PNGs through save, numbered by screens.
 */
package com.evtatec.project.app453;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtatec.project.push.PushApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import vendor.VendorServer;

/**
 * Starts the app as the launcher does, in Robolectric as its host, against the vendor server
 * stand-in: SplashActivity first, then each activity that starts. Prints each screen and saves it
 * as a PNG under target/screens. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Gives saved PNGs a two-digit sequence prefix, for example 01-SplashActivity.png.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		Bitmap advert = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
		advert.eraseColor(Color.rgb(0x8e, 0x24, 0xaa));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		advert.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] apk = Files.readAllBytes(Paths.get("target/app-resources.apk"));
		// A version above the installed versionCode, as in the update test, so the walk reaches
		// the update offer.
		VendorServer server = new VendorServer(Integer.parseInt(PushApplication.versionCode) + 1, apk, png.toByteArray());
		// Plain HTTP requests go through this proxy, so every http URL the app opens reaches the
		// local server whatever its host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			Activity activity = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
			while (activity != null) {
				// Shown before and after the wait, so both the first frame and the state after the
				// replies are recorded.
				show(activity);
				awaitServer();
				show(activity);
				if (activity instanceof GuideActivity) {
					// The guide moves on only when tapped, so the walk taps its start view.
					activity.findViewById(R.id.guide_start).performClick();
				}
				// Advances the main looper clock by four seconds, so work posted with delays up to
				// that long runs.
				ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
				if (activity.isFinishing()) {
					System.out.println(activity.getClass().getSimpleName() + " finished");
				}
				Intent next = shadowOf(activity).getNextStartedActivity();
				// The walk ends when nothing was started or the intent names no component, as with
				// an implicit share or install intent.
				activity = next == null || next.getComponent() == null ? null
						: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
								.asSubclass(Activity.class), next).setup().get();
			}
		} finally {
			server.stop();
		}
	}

	private static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Lets the requests to the server and the image loader finish, as time passes on a phone. */
	private static void awaitServer() throws InterruptedException {
		// Thirty rounds of 100 ms give background threads about three seconds. Draining the main
		// looper after each round runs the results they post.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private void show(Activity activity) throws Exception {
		StringBuilder texts = new StringBuilder();
		String url = collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + (url == null ? "" : "  web view: " + url));
		System.out.println("   shows: " + texts);
		save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
		// Dialogs have their own windows, so each one still showing is printed and saved
		// separately.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				StringBuilder dialogTexts = new StringBuilder();
				collect(dialog.getWindow().getDecorView(), dialogTexts);
				System.out.println("   dialog: " + dialogTexts);
				save(dialog.getWindow().getDecorView(), "dialog");
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static String collect(View view, StringBuilder texts) {
		// Hidden views and everything under them contribute neither texts nor a URL.
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append("] ");
		}
		String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
		// A WebView's children are not walked; its last loaded URL stands for its content.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String childUrl = collect(((ViewGroup) view).getChildAt(i), texts);
				// Keeps the first URL found in depth-first order.
				url = url == null ? childUrl : url;
			}
		}
		return url;
	}

	private void save(View view, String name) throws Exception {
		// A view that has not been laid out has zero size and cannot back a bitmap, so it is
		// skipped.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The pre-increment makes the first file 01.
		File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}
}
