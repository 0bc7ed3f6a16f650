/*
 * Checks SplashActivity's delay, advert display, first-launch guide and the push and analytics
 * calls it makes. It advances Robolectric's main looper by set amounts and then reads the started
 * intents and the logs. The first splash in a test waits 4000 ms and later ones 3000 ms, so tests
 * that build several splashes depend on the first-launch flag kept by KeeperInfo. Advert tests
 * hand serve() an image and wait with await(), since the advert arrives asynchronously.
 */
package com.evtatec.project.app453;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.evtatec.project.push.PushApplication;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class SplashActivityTest extends AppTestBase {

	private static SplashActivity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/**
	 * Encodes a blank 20x30 ARGB bitmap as PNG at quality 100; the bytes only need to decode as
	 * some image.
	 */
	private static byte[] advert() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	@Test
	public void showsDefaultImageAndMovesOnAfter4000msFirstThen3000ms() {
		SplashActivity first = splash();
		assertEquals(View.VISIBLE, first.findViewById(R.id.splash04).getVisibility());
		// 3800 ms is not enough on a first launch; the further 200 ms, reaching exactly 4000 ms,
		// is what finishes it.
		ShadowLooper.idleMainLooper(3800, TimeUnit.MILLISECONDS);
		assertFalse(first.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(first.isFinishing());
		assertNotNull(started(first));

		SplashActivity later = splash();
		// The first launch has cleared the first-launch flag, so 2800 ms and then 200 ms bracket
		// the 3000 ms delay.
		ShadowLooper.idleMainLooper(2800, TimeUnit.MILLISECONDS);
		assertFalse(later.isFinishing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(later.isFinishing());
	}

	@Test
	public void backDuringSplashMovesNowhere() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		controller.get().onBackPressed();
		// Back is pressed and the activity destroyed before the delay ends; after idling the full
		// 4000 ms nothing may have been started, so the pending move has to be dropped.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertNull(started(controller.get()));
	}

	@Test
	public void advertShowsInSplash03AndHidesDefaultOnLaterLaunch() throws Exception {
		serve(1, advert());
		// Marks the app as launched before, because the advert hides the default image only on
		// later launches.
		KeeperInfo.keepFirst(RuntimeEnvironment.getApplication(), false);
		SplashActivity activity = splash();
		ImageView advert = activity.findViewById(R.id.splash03);
		await(() -> advert.getDrawable() != null);
		assertNotNull(advert.getDrawable());
		assertEquals(View.GONE, activity.findViewById(R.id.splash04).getVisibility());
	}

	@Test
	public void defaultImageStaysOnFirstLaunchWithoutAdvertOrWithoutServer() throws Exception {
		serve(1, advert());
		SplashActivity first = splash();
		ImageView advert = first.findViewById(R.id.splash03);
		await(() -> advert.getDrawable() != null);
		// On a first launch the advert is still loaded into splash03, but splash04 stays visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.splash04).getVisibility());

		KeeperInfo.keepFirst(RuntimeEnvironment.getApplication(), false);
		serve(1, null);
		SplashActivity noAdvert = splash();
		// The condition never becomes true, so nothing ends the wait early and any late answer has
		// had its chance to hide splash04.
		await(() -> false);
		assertEquals(View.VISIBLE, noAdvert.findViewById(R.id.splash04).getVisibility());
		// With the server stopped the fetch fails, and the default image must still stay.
		server.stop();
		SplashActivity noServer = splash();
		await(() -> false);
		assertEquals(View.VISIBLE, noServer.findViewById(R.id.splash04).getVisibility());
	}

	@Test
	public void guideShowsOnceThenLeadsToMain() {
		SplashActivity first = splash();
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		// A first launch leads to GuideActivity, whose start button opens MainActivity and
		// finishes the guide.
		assertEquals(GuideActivity.class.getName(), started(first).getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_start).performClick();
		assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());

		SplashActivity later = splash();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), started(later).getComponent().getClassName());
	}

	@Test
	public void splashNumZeroOpensMainAtOnce() throws Exception {
		set("splashNum", 0);
		// With splashNum set to 0, even a first launch goes straight to MainActivity, and the
		// first-launch flag reads false afterwards.
		SplashActivity first = splash();
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), started(first).getComponent().getClassName());
		assertFalse(KeeperInfo.readFirst(first));
	}

	@Test
	public void pushStartsWithAppIdAndAnalyticsArePaired() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow supplies this line number, which the splash is expected to copy into
		// PushApplication.TELPHONE.
		shadowOf(phone).setLine1Number("13800000000");
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		// pause() adds the second MobclickAgent log (onPause) after the onResume logged during
		// setup().
		controller.pause();
		assertEquals("13800000000", PushApplication.TELPHONE);
		// These calls are checked through ShadowLog: startWork with login type 0 and APPID, one
		// PushAgent enable, and one resume/pause pair.
		assertEquals("startWork 0 " + PushApplication.APPID, ShadowLog.getLogsForTag("PushManager").get(0).msg);
		assertEquals(1, ShadowLog.getLogsForTag("PushAgent").size());
		assertEquals(2, ShadowLog.getLogsForTag("MobclickAgent").size());
		assertEquals("onPause SplashActivity", ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
	}

	@Test
	public void pushAndAnalyticsOffLeaveThemAlone() throws Exception {
		set("push", 0);
		set("tongJi", 0);
		// With push and tongJi both 0, neither the push start nor the analytics calls may happen.
		Robolectric.buildActivity(SplashActivity.class).setup().pause();
		assertTrue(ShadowLog.getLogsForTag("PushManager").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").isEmpty());
	}
}
