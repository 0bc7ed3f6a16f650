/*
 * Drives SecondActivity under Robolectric by building it with a URL extra and then calling its
 * WebViewClient directly. This checks loading, the progress dialog and how links of each scheme
 * are routed. The second test builds two activities in a row and relies on a URL kept from the
 * first.
 */
package com.evtatec.project.app453;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SecondActivityTest extends AppTestBase {

	/**
	 * Puts the URL under SecondActivity.TURNURL, and setup() runs the whole create-start-resume
	 * sequence, so the page load has begun before the test looks.
	 */
	private static SecondActivity second(String url) {
		return Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra(SecondActivity.TURNURL, url)).setup().get();
	}

	@Test
	public void showsItsUrlWithProgressDialogAndKeepsHttpLinks() {
		SecondActivity second = second("http://m.shop.example/s.html");
		WebView webView = second.findViewById(R.id.webview_second);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertEquals("http://m.shop.example/s.html", shadowOf(webView).getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(webView, "http://m.shop.example/s.html");
		assertFalse(progress.isShowing());

		client.shouldOverrideUrlLoading(webView, "http://m.shop.example/t.html");
		assertEquals("http://m.shop.example/t.html", shadowOf(webView).getLastLoadedUrl());
		// A link on another http host is not loaded, so the last loaded URL stays t.html.
		client.shouldOverrideUrlLoading(webView, "http://m.taobao.com/item");
		assertEquals("http://m.shop.example/t.html", shadowOf(webView).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(webView, "weixin://dl/chat");
		Intent out = shadowOf(second).getNextStartedActivity();
		assertEquals("weixin://dl/chat", out.getDataString());
		assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
		// checkActivities(true) makes startActivity throw when nothing resolves the intent; the QQ
		// link must still come back as handled, so the client may not let that failure escape.
		shadowOf(second.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(webView, "mqqwpa://im/chat?uin=1"));
	}

	@Test
	public void nonWebUrlKeepsThePageItKept() {
		// The first launch only keeps its URL; the second, given a javascript: URL, is expected to
		// load the kept one instead.
		second("https://m.shop.example/kept.html");
		SecondActivity second = second("javascript:alert(1)");
		WebView webView = second.findViewById(R.id.webview_second);
		assertEquals("https://m.shop.example/kept.html", shadowOf(webView).getLastLoadedUrl());
	}
}
