/*
 * Exercises MainActivity's WebView and the screens around it: QR scanning through CaptureActivity,
 * link routing, the error view, sharing, file picking, pushed URLs, the shake sensor and
 * geolocation. MainActivity.webView is static, so each test reaches the latest MainActivity's
 * WebView through it. The tests then call that WebView's WebViewClient and WebChromeClient
 * directly instead of loading real pages. Activity results come back either through
 * ShadowActivity.receiveResult or through onActivityResult called with a request code and a result
 * code.
 */
package com.evtatec.project.app453;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

public class WebPageTest extends AppTestBase {

	/**
	 * Reads the client from the static MainActivity.webView, so it belongs to the most recently
	 * created MainActivity.
	 */
	private static WebViewClient client() {
		return shadowOf(MainActivity.webView).getWebViewClient();
	}

	/** Shows the camera a preview frame holding a QR code of the text. */
	private static void frame(CaptureActivity capture, String text) throws Exception {
		// CaptureActivity's private camera field is read by reflection, since the preview callback
		// is registered on that Camera.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only the Y plane, the first width*height bytes of an NV21 frame, carries the code: black
		// modules become 0 and the rest 255. The chroma bytes after it stay 0. For example, a
		// 640x480 preview gives 640*480*3/2 = 460800 bytes, with the code in the top-left 200x200
		// corner.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The x < 200 && y < 200 test keeps code.get inside the 200x200 matrix.
				yuv[y * size.width + x] = (byte) (x < 200 && y < 200 && code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(yuv);
	}

	@Test
	public void scannedHttpCodeLoadsInMain() throws Exception {
		MainActivity main = startMain();
		// The scan button starts CaptureActivity for a result; that intent is reused to build
		// CaptureActivity and again to deliver the result.
		main.findViewById(R.id.title_item_sao).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
		Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
		frame(controller.get(), "http://m.shop.example/qr.html");
		assertTrue(controller.get().isFinishing());
		ShadowActivity capture = shadowOf(controller.get());
		// The scan finishes with result code 30000, the same code the next test hands MainActivity
		// directly.
		assertEquals(30000, capture.getResultCode());
		// The camera was read before pausing so that its release can be checked afterwards.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		shadowOf(main).receiveResult(scan.intent, capture.getResultCode(), capture.getResultIntent());
		assertEquals("http://m.shop.example/qr.html", shadowOf(MainActivity.webView).getLastLoadedUrl());
	}

	@Test
	public void frameWithoutCodeWaitsAndOtherCodesStayOut() throws Exception {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
		// An all-zero frame of 640x480 NV21 size holds no code, so the activity must keep
		// scanning.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertFalse(controller.get().isFinishing());

		MainActivity main = startMain();
		// Scanned text that is not an http URL is not loaded, and the WebView keeps the home page
		// str_url1.
		main.onActivityResult(0, 30000, new Intent().putExtra("Code", "WIFI:S:shop;;"));
		assertEquals(main.getString(R.string.str_url1), shadowOf(MainActivity.webView).getLastLoadedUrl());
	}

	@Test
	public void linksLoadInPlaceShareOrGoOut() {
		MainActivity main = startMain();
		// An https link loads in place, and the share button then shares that current URL.
		client().shouldOverrideUrlLoading(MainActivity.webView, "https://m.shop.example/b.html");
		assertEquals("https://m.shop.example/b.html", shadowOf(MainActivity.webView).getLastLoadedUrl());
		main.findViewById(R.id.title_item_share).performClick();
		assertTrue(shared(main).getStringExtra(Intent.EXTRA_TEXT).contains("https://m.shop.example/b.html"));

		// The tyun: scheme carries Base64 JSON. An action of share opens the share sheet with
		// title as the subject, and with content, shareUrl and imgUrl as the text, one per line.
		String json = "{\"action\":\"share\",\"data\":{\"shareUrl\":\"http://s.example/p\",\"title\":\"T\","
				+ "\"content\":\"C\",\"imgUrl\":\"http://s.example/i.png\"}}";
		client().shouldOverrideUrlLoading(MainActivity.webView,
				"tyun://" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
		Intent share = shared(main);
		assertEquals("T", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("C\nhttp://s.example/p\nhttp://s.example/i.png", share.getStringExtra(Intent.EXTRA_TEXT));

		// A tel: link starts an activity with the number as its data.
		client().shouldOverrideUrlLoading(MainActivity.webView, "tel:4000000000");
		assertEquals(Uri.parse("tel:4000000000"), started(main).getData());
		// A download is handed out as an ACTION_VIEW intent rather than fetched in the app.
		shadowOf(MainActivity.webView).getDownloadListener().onDownloadStart("http://m.shop.example/f.zip", "", "", "", 1);
		assertEquals(Intent.ACTION_VIEW, started(main).getAction());
		// From here on startActivity throws when nothing handles the intent, and the QQ link must
		// still be reported as handled.
		shadowOf(main.getApplication()).checkActivities(true);
		assertTrue(client().shouldOverrideUrlLoading(MainActivity.webView, "mqqwpa://im/chat?uin=1"));
	}

	@Test
	public void errorViewShowsAfterFailedLoadUntilNextGoodOne() {
		MainActivity main = startMain();
		View error = main.findViewById(R.id.erroe_show);
		// An error alone does not show the error view. The view appears once onPageFinished
		// follows, and the next page that finishes without an error hides it.
		client().onReceivedError(MainActivity.webView, -2, "offline", "http://m.shop.example/");
		assertEquals(View.GONE, error.getVisibility());
		client().onPageFinished(MainActivity.webView, "http://m.shop.example/");
		assertEquals(View.VISIBLE, error.getVisibility());
		client().shouldOverrideUrlLoading(MainActivity.webView, "http://m.shop.example/c.html");
		client().onPageFinished(MainActivity.webView, "http://m.shop.example/c.html");
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void shareCarriesTitleTextUrlAndImage() {
		MainActivity main = startMain();
		// With no image given, ShareUtil sends app_name as the subject and share_image_url as the
		// image line.
		new ShareUtil(main).showShare("http://m.shop.example/d.html", "D");
		Intent share = shared(main);
		assertEquals(main.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("D\nhttp://m.shop.example/d.html\n" + main.getString(R.string.share_image_url),
				share.getStringExtra(Intent.EXTRA_TEXT));

		// A received page title becomes the first line the share button sends.
		shadowOf(MainActivity.webView).getWebChromeClient().onReceivedTitle(MainActivity.webView, "Page");
		main.findViewById(R.id.title_item_share).performClick();
		assertTrue(shared(main).getStringExtra(Intent.EXTRA_TEXT).startsWith("Page\n"));
	}

	@Test
	public void filePickerHandsPickedImageOrNullOnce() throws Exception {
		// Each callback call adds its Uri, so the list records exactly what the pickers hand back,
		// nulls included.
		List<Uri> received = new ArrayList<>();
		ValueCallback<Uri> callback = received::add;
		Uri picked = Uri.parse("content://media/1");
		MainActivity main = startMain();
		Object chrome = shadowOf(MainActivity.webView).getWebChromeClient();
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, callback);
		Intent chooser = started(main);
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The picked image goes back once through receiveResult. The direct onActivityResult with
		// request code 1 that follows must add nothing, because the callback has already been
		// answered.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		main.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class).invoke(chrome, callback, "");
		// A cancelled pick hands null to the callback.
		main.onActivityResult(1, Activity.RESULT_CANCELED, null);
		List<Uri[]> files = new ArrayList<>();
		// onShowFileChooser returns true to take the request, and its callback gets an array
		// holding the one picked Uri.
		assertTrue(shadowOf(MainActivity.webView).getWebChromeClient().onShowFileChooser(MainActivity.webView, files::add, null));
		main.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(new Uri[] {picked}, files.get(0));

		// SecondActivity keeps its own callback under the same rule: one answer per
		// setUploadMessage, and null on cancel. This gives picked, null from MainActivity and then
		// picked, null from here.
		SecondActivity second = Robolectric.buildActivity(SecondActivity.class).setup().get();
		second.setUploadMessage(callback);
		second.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		second.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		second.setUploadMessage(callback);
		second.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(java.util.Arrays.asList(picked, null, picked, null), received);
	}

	@Test
	public void pushedUrlGeolocationAndShake() {
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent pushed = new Intent().putExtra("url", "http%3A%2F%2Fm.shop.example%2Fe%3Fa%3D1%26amp%3Bb%3D2");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, pushed).setup();
		assertEquals("http://m.shop.example/e?a=1&b=2", shadowOf(MainActivity.webView).getLastLoadedUrl());
		// Resuming registers one accelerometer listener and pausing removes it, so the listener
		// exists only while the activity is resumed.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		controller.pause();
		assertEquals(0, shadowOf(sensors).getListeners().size());
		// Tapping sy and then resuming loads the home page str_url1.
		controller.get().findViewById(R.id.sy).performClick();
		controller.resume();
		assertEquals(controller.get().getString(R.string.str_url1), shadowOf(MainActivity.webView).getLastLoadedUrl());

		// The prompt must grant at once; the callback's allow argument is captured and checked to
		// be true.
		boolean[] granted = new boolean[1];
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted[0] = allow;
		shadowOf(MainActivity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://m.shop.example", callback);
		assertTrue(granted[0]);
	}
}
