// Stand-in for the SlidingMenu library (not served by any registry here): a frame that holds the
// content, a left menu and a right (secondary) menu, and shows one menu over the content at a
// time. Shadows, fade and touch modes are looks only and draw nothing here.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout menu, secondaryMenu;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		showContent();
	}

	public void setContent(int layoutResID) {
		addView(LayoutInflater.from(getContext()).inflate(layoutResID, this, false), 0);
	}

	public void setMenu(int layoutResID) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, menu, true);
	}

	public void setSecondaryMenu(int layoutResID) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, secondaryMenu, true);
	}

	/** The content stays this wide beside an open menu. */
	public void setBehindOffsetRes(int resID) {
		int offset = getResources().getDimensionPixelSize(resID);
		((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
		((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	public void showMenu(boolean animate) {
		menu.setVisibility(View.VISIBLE);
		secondaryMenu.setVisibility(View.GONE);
	}

	public void showSecondaryMenu(boolean animate) {
		menu.setVisibility(View.GONE);
		secondaryMenu.setVisibility(View.VISIBLE);
	}

	public void showContent(boolean animate) {
		menu.setVisibility(View.GONE);
		secondaryMenu.setVisibility(View.GONE);
	}

	public void showContent() {
		showContent(true);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowDrawable(int resID) {
	}

	public void setSecondaryShadowDrawable(int resID) {
	}

	public void setShadowWidthRes(int resID) {
	}

	public void setFadeDegree(float degree) {
	}
}
