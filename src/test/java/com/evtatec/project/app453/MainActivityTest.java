/*
 * Checks MainActivity against the local server, or with no server answering, using the shipped
 * settings. It covers the licence answer, the update offer and its download, and the loading
 * dialog and progress bar. It also covers the web view settings, the tabs and their URLs, and how
 * the bar, title and trefresh settings change the title bar. The remaining tests cover the
 * drop-down menu and back navigation, which ends in the exit dialog. Settings changes and static
 * state such as MainActivity.webView carry across activities started within one test.
 */
package com.evtatec.project.app453;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.evtatec.project.push.PushApplication;
import com.evtatec.project.view.ProgressWebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestBase {

	/**
	 * MainActivity.webView is static, so this reads the web view of the most recently started
	 * MainActivity.
	 */
	private static String lastUrl() {
		return shadowOf(MainActivity.webView).getLastLoadedUrl();
	}

	private static void back(MainActivity main) {
		// Calls onKeyDown directly, so the value the activity returns is exactly what the key
		// handling decided.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static boolean exitDialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog that contains R.id.exit counts, which tells the exit dialog apart
		// from loading dialogs.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.exit) != null;
	}

	@Test
	public void licenceRefusalClosesMain() throws Exception {
		// With the server answering at the installed version and without an advert, the main
		// screen finishes itself once the reply is handled.
		serve(Integer.parseInt(PushApplication.versionCode), null);
		MainActivity main = startMain();
		await(main::isFinishing);
		assertTrue(main.isFinishing());
	}

	@Test
	public void failedLicenceRequestLeavesMainOpen() throws Exception {
		MainActivity main = startMain();
		// Waits the full three seconds so the refused connection has time to fail, and the screen
		// must still be open afterwards.
		await(() -> false);
		assertFalse(main.isFinishing());
	}

	@Test
	public void updateDialogLeadsToDownloadAndInstaller() throws Exception {
		serve(Integer.parseInt(PushApplication.versionCode) + 1, null);
		MainActivity main = startMain();
		// Stops waiting as soon as the update AlertDialog has been shown.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(main.isFinishing()); // the licence check, answered first, stays in force
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提醒", shadowOf(dialog).getTitle().toString());
		assertEquals("2", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click work runs from the main looper, so the looper is idled before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = started(main);
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());

		// Building UpdateActivity from the intent MainActivity started runs the real download
		// against the server.
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		await(activity::isFinishing);
		Intent install = started(activity);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must hold exactly the served bytes. The bar ends at 100, which
		// happens only when the reply had a known length.
		assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		assertEquals(100, ((android.widget.ProgressBar) activity.findViewById(R.id.update_progress)).getProgress());
	}

	@Test
	public void laterOnlyClosesTheDialogAndCurrentVersionGetsNone() throws Exception {
		serve(Integer.parseInt(PushApplication.versionCode) + 1, null);
		MainActivity main = startMain();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only dismisses the dialog, and nothing is started.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(started(main));

		// Clearing the recorded dialogs lets the second half prove that a MainActivity served the
		// installed version shows no update dialog.
		ShadowAlertDialog.reset();
		serve(Integer.parseInt(PushApplication.versionCode), null);
		startMain();
		await(() -> false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loadsHomeWithLoadingDialogAndProgress() {
		MainActivity main = startMain();
		ProgressWebView webView = MainActivity.webView;
		// Starting loads str_url1 and shows the loading dialog with its message.
		assertEquals(main.getString(R.string.str_url1), lastUrl());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("加载中...", ((TextView) loading.findViewById(R.id.down_msg)).getText().toString());
		main.findViewById(R.id.product).performClick();
		// Switching tabs closes the current loading dialog and opens a new one, whose closing the
		// checks below tie to page progress.
		assertFalse(loading.isShowing());
		loading = ShadowDialog.getLatestDialog();
		// At 40 the bar is visible with progress 40. At 100 it hides and the loading dialog
		// closes.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, webView.getProgressbar().getVisibility());
		assertEquals(40, webView.getProgressbar().getProgress());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, webView.getProgressbar().getVisibility());
		assertFalse(loading.isShowing());

		WebSettings settings = webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getDomStorageEnabled());
		// The user agent gains a suffix, and with the shipped adapter setting both zoom support
		// and built-in zoom controls are on.
		assertTrue(settings.getUserAgentString().endsWith(" tyunapp"));
		assertTrue(settings.supportZoom());
		assertTrue(settings.getBuiltInZoomControls());
	}

	@Test
	public void adapterZeroTurnsZoomOff() throws Exception {
		set("adapter", 0);
		startMain();
		// With adapter 0 both zoom support and the built-in controls are off.
		assertFalse(MainActivity.webView.getSettings().supportZoom());
		assertFalse(MainActivity.webView.getSettings().getBuiltInZoomControls());
	}

	@Test
	public void tabsLoadTheirUrls() {
		MainActivity main = startMain();
		int[] tabs = {R.id.sy, R.id.product, R.id.guangbo, R.id.gouwuche, R.id.mytaobao};
		int[] urls = {R.string.str_url1, R.string.str_url2, R.string.str_url3, R.string.str_url4, R.string.str_url5};
		// Going from the last tab back to the first means even the first tab's check follows a
		// load of another URL, so no assertion can pass on the start page alone.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(main.getString(urls[i]), lastUrl());
		}
	}

	@Test
	public void emptyFifthUrlSharesAndBarAndTitleZeroHide() throws Exception {
		MainActivity main = startMain();
		// Setting the static URL5 to empty through reflection makes the fifth tab open a share
		// instead of loading a page.
		ReflectionHelpers.setStaticField(MainActivity.class, "URL5", "");
		main.findViewById(R.id.mytaobao).performClick();
		assertEquals(Intent.ACTION_SEND, shared(main).getAction());

		set("bar", 0);
		set("title", 0);
		MainActivity hidden = startMain();
		// With bar 0 the tab row is hidden, checked through the parent of the sy tab. With title 0
		// the merchant title is hidden.
		assertEquals(View.GONE, ((View) hidden.findViewById(R.id.sy).getParent()).getVisibility());
		assertEquals(View.GONE, hidden.findViewById(R.id.merchant_title).getVisibility());
	}

	@Test
	public void titleButtonFollowsTrefresh() throws Exception {
		set("trefresh", 1);
		MainActivity main = startMain();
		main.findViewById(R.id.refresh).performClick();
		assertEquals(Intent.ACTION_SEND, shared(main).getAction());

		set("trefresh", 2);
		main = startMain();
		main.findViewById(R.id.refresh).performClick();
		// Each startMain makes a new web view, so the count covers only this activity's single
		// click.
		assertEquals(1, shadowOf(MainActivity.webView).getReloadInvocations());

		set("trefresh", 3);
		main = startMain();
		main.findViewById(R.id.sy).performClick();
		main.findViewById(R.id.product).performClick();
		main.findViewById(R.id.refresh).performClick();
		assertEquals(main.getString(R.string.refresh_url), lastUrl());

		set("trefresh", 5);
		main = startMain();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.refresh).getVisibility());
	}

	@Test
	public void dropDownOpensAndClosesAndItsItemsWork() {
		MainActivity main = startMain();
		View dropDown = main.findViewById(R.id.right_dialog);
		View refresh = main.findViewById(R.id.refresh);
		// With the shipped settings the title button toggles the drop-down menu open and closed.
		refresh.performClick();
		assertEquals(View.VISIBLE, dropDown.getVisibility());
		refresh.performClick();
		assertEquals(View.GONE, dropDown.getVisibility());

		refresh.performClick();
		// A touch at (200,200) on the drop-down closes it. Back also closes it, and in that case
		// must not open the exit dialog.
		dropDown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
		assertEquals(View.GONE, dropDown.getVisibility());
		refresh.performClick();
		back(main);
		assertEquals(View.GONE, dropDown.getVisibility());
		assertFalse(exitDialogShowing());

		// The error view is forced visible to check that the refresh item hides it as well as
		// reloading and closing the menu.
		main.findViewById(R.id.erroe_show).setVisibility(View.VISIBLE);
		refresh.performClick();
		main.findViewById(R.id.title_item_refresh).performClick();
		assertEquals(1, shadowOf(MainActivity.webView).getReloadInvocations());
		assertEquals(View.GONE, main.findViewById(R.id.erroe_show).getVisibility());
		assertEquals(View.GONE, dropDown.getVisibility());

		main.findViewById(R.id.title_item_share).performClick();
		// The second line of the share text is the current page URL.
		assertEquals(main.getString(R.string.str_url1), shared(main).getStringExtra(Intent.EXTRA_TEXT).split("\n")[1]);
		main.findViewById(R.id.title_item_sao).performClick();
		// The scan item starts CaptureActivity for a result, which comes back as the "Code" extra
		// with result code 30000.
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void backGoesBackInHistoryThenExitDialog() {
		MainActivity main = startMain();
		ShadowWebView web = shadowOf(MainActivity.webView);
		// With two history entries the first back steps back in the web view, and the second opens
		// the exit dialog instead.
		web.pushEntryToHistory(main.getString(R.string.str_url1));
		web.pushEntryToHistory("http://m.shop.example/a.html");
		back(main);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(exitDialogShowing());
		back(main);
		assertTrue(exitDialogShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		assertFalse(exitDialogShowing());

		MainActivity chat = startMain();
		web = shadowOf(MainActivity.webView);
		// With this history, the left menu button ends on the company page URL rather than on the
		// earlier entry.
		web.pushEntryToHistory("http://wpa.qq.com/msgrd?uin=1");
		web.pushEntryToHistory("http://m.shop.example/chat.html");
		chat.findViewById(R.id.left_menu).performClick();
		assertEquals("http://wap.shop.example/company.asp", web.getLastLoadedUrl());
	}

	@Test
	public void noHistoryOpensExitDialog() {
		MainActivity main = startMain();
		// Without history, the left menu button opens the exit dialog.
		shadowOf(MainActivity.webView).setCanGoBack(false);
		main.findViewById(R.id.left_menu).performClick();
		assertTrue(exitDialogShowing());
		// Keys other than back are not consumed, so onKeyDown returns false.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
