package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served by any registry): a small working replacement
 * with the members this app calls. It wraps the activity's content, keeps the menu behind it on the
 * left, opens by a swipe from the left edge or toggle() and closes by toggle().
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	private View content;
	private View menu;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private boolean open;
	private float downX = -1;
	private OnOpenedListener onOpenedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	/** The menu is always on the left, the only mode the app uses. */
	public void setMode(int mode) {
	}

	/** A swipe opens the menu only from the left edge (the margin mode, the only one the app uses). */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** The menu opens at once, with no slide to fade in, so the degree changes nothing shown. */
	public void setFadeDegree(float degree) {
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	/**
	 * slideStyle is ignored and the content view is always the one wrapped, whereas SlidingMenu's
	 * SLIDING_WINDOW mode wraps the window's decor view instead.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		menu.setVisibility(View.INVISIBLE);
		// behind the content, and first in the order that findViewById searches
		addView(menu, 0, params);
	}

	public void toggle() {
		open = !open;
		menu.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		content.setTranslationX(open ? getWidth() - behindOffset : 0);
		invalidate();
		if (open && onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swipe(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipe(event) || downX >= 0;
	}

	private boolean swipe(MotionEvent event) {
		float density = getResources().getDisplayMetrics().density;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = !open && event.getX() < 48 * density ? event.getX() : -1;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downX >= 0 && event.getX() - downX > 24 * density) {
				downX = -1;
				toggle();
				return true;
			}
			return false;
		default:
			downX = -1;
			return false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (open && shadow != null) {
			int edge = (int) content.getTranslationX();
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}
}
