/*
 * Checks the main screen's side drawer. A swipe from the left edge opens it. Its rows come from
 * settings, with icons, a pressed-state marker and a hidden last row, and each row performs its
 * action in turn. The bottom bar's three buttons chat, reload and clear the cache, and the bar is
 * hidden entirely when the bottom setting is 0.
 */
package com.evtatec.project.app453;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DrawerViewTest extends AppTestBase {

	/**
	 * Rows are the children of menu_layout in settings order, and each holds its button as
	 * R.id.bt.
	 */
	private static Button row(MainActivity main, int index) {
		ViewGroup rows = (ViewGroup) main.side_drawer.findViewById(R.id.menu_layout);
		return rows.getChildAt(index).findViewById(R.id.bt);
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// A single touch event at height 300 px, with the given action and x, timed at the current
		// uptime.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 300, 0));
	}

	@Test
	public void opensBySwipeFromLeftEdgeAndShowsRowsFromSettings() {
		MainActivity main = startMain();
		View bottom = main.findViewById(R.id.menu_bottom);
		assertFalse(bottom.isShown());
		// A press 5 px from the left edge followed by a move to x 200 opens the drawer, which
		// makes the bottom bar visible.
		touch(main.side_drawer, MotionEvent.ACTION_DOWN, 5);
		touch(main.side_drawer, MotionEvent.ACTION_MOVE, 200);
		assertTrue(bottom.isShown());

		ViewGroup rows = (ViewGroup) main.side_drawer.findViewById(R.id.menu_layout);
		// The shipped settings give nine rows: the first has an icon and the last is GONE.
		assertEquals(9, rows.getChildCount());
		assertEquals("消息", row(main, 0).getText().toString());
		assertNotNull(row(main, 0).getCompoundDrawables()[0]);
		assertEquals(View.GONE, rows.getChildAt(8).getVisibility());
		View red = rows.getChildAt(1).findViewById(R.id.item_red);
		// The red marker is visible only while the row is pressed and disappears on release.
		touch(row(main, 1), MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.VISIBLE, red.getVisibility());
		touch(row(main, 1), MotionEvent.ACTION_UP, 10);
		assertEquals(View.GONE, red.getVisibility());
	}

	@Test
	public void rowsActByType() {
		MainActivity main = startMain();
		// Rows 0 and 1 load their url in the static webView. The rows after them start a dial, a
		// share, a chat, an SMS, a cache clear and the exit dialog, in that order.
		row(main, 0).performClick();
		assertEquals("http://m.forum.example/home.php?mod=space&do=pm&fromuid=2&mobile=2",
				shadowOf(MainActivity.webView).getLastLoadedUrl());
		row(main, 1).performClick();
		assertEquals("http://m.shop.example/vip.html", shadowOf(MainActivity.webView).getLastLoadedUrl());
		row(main, 2).performClick();
		assertEquals("tel:4000000000", started(main).getDataString());
		row(main, 3).performClick();
		assertEquals(Intent.ACTION_SEND, shared(main).getAction());
		row(main, 4).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", started(main).getDataString());
		row(main, 5).performClick();
		Intent sms = started(main);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("http://m.shop.example/index.html", sms.getStringExtra("sms_body"));
		row(main, 6).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advancing three seconds lets the cache-clear dialog close and its toast appear.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("缓存清理成功!", ShadowToast.getTextOfLatestToast());
		row(main, 7).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.exit));
		// From here on, starting an intent that no activity handles throws. The repeat click on
		// row 4 therefore checks that the chat row copes with no chat app being installed.
		shadowOf(main.getApplication()).checkActivities(true);
		row(main, 4).performClick();
	}

	@Test
	public void bottomBarChatsReloadsAndClears() throws Exception {
		MainActivity main = startMain();
		// Opening the drawer shows the bottom bar, and the chat button closes it again.
		main.side_drawer.toggle();
		main.findViewById(R.id.bottom_01).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + main.getString(R.string.left_bottom_url2),
				started(main).getDataString());
		assertFalse(main.findViewById(R.id.menu_bottom).isShown());
		// As in rowsActByType, the second chat click must not fail when no app handles it.
		shadowOf(main.getApplication()).checkActivities(true);
		main.findViewById(R.id.bottom_01).performClick();
		main.findViewById(R.id.bottom_02).performClick();
		// The reload button reloads the page exactly once.
		assertEquals(1, shadowOf(MainActivity.webView).getReloadInvocations());
		main.findViewById(R.id.bottom_03).performClick();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals("缓存清理成功!", ShadowToast.getTextOfLatestToast());

		set("bottom", 0);
		// With bottom set to 0, a newly started MainActivity hides the bottom bar entirely.
		assertEquals(View.GONE, startMain().findViewById(R.id.menu_bottom).getVisibility());
	}
}
