/*
 * Shared setup for the app's Robolectric tests. Before each test it loads its own copy of
 * settings.json and points HTTP at a port that has just been closed, so requests fail unless a
 * test calls serve. set changes one setting and replaces PushApplication.data. The helpers start
 * MainActivity, wait on background work and read the intents an activity started.
 */
package com.evtatec.project.app453;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtatec.project.model.AppData;
import com.evtatec.project.push.PushApplication;

import java.net.ServerSocket;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vendor.VendorServer;

/** Starts the app's screens against the vendor server stand-in, or with no server answering. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private JSONObject settings;
	VendorServer server;

	@Before
	public void noServerAnswering() throws Exception {
		settings = new JSONObject(new Scanner(RuntimeEnvironment.getApplication().getAssets()
				.open("settings.json"), "UTF-8").useDelimiter("\\A").next());
		// Binding port 0 picks a free port, and closing it leaves nothing listening there, so
		// connections are refused quickly.
		try (ServerSocket closed = new ServerSocket(0)) {
			proxyTo(closed.getLocalPort());
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	void serve(int version, byte[] advert) throws Exception {
		// The APK body is the three bytes "APK", which the update test reads back from the
		// downloaded file.
		server = new VendorServer(version, "APK".getBytes(), advert);
		proxyTo(server.getPort());
	}

	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	void set(String key, int value) throws Exception {
		settings.put(key, value);
		// Rebuilding AppData makes activities started afterwards see the change. Edits accumulate
		// within one test, because the same settings object is reused.
		PushApplication.data = new AppData(settings);
	}

	/** Lets background requests answer, for at most three seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 60 rounds of 50 ms, draining the main looper each time and stopping as soon as
		// done returns true.
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The intent inside a share sheet (chooser) that the activity started. */
	static Intent shared(Activity activity) {
		Intent chooser = started(activity);
		// The chooser carries the shared intent as its EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
