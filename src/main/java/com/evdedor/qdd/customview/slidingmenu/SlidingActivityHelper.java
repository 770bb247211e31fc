package com.evdedor.qdd.customview.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Does the sliding-menu work of an activity. The activity registers its content view and a
 * behind view; in onPostCreate the content view is taken out of the window's content area and a
 * SlidingMenu holding both views is put in its place. Back closes an open menu, and the open state
 * survives recreation.
 */
public class SlidingActivityHelper {

	private static final String KEY_MENU_SHOWING = "SlidingActivityHelper.menuShowing";

	private final Activity mActivity;
	private final SlidingMenu mSlidingMenu;
	private View mViewAbove;
	private ViewGroup.LayoutParams mAboveParams;
	private View mViewBehind;
	private boolean mSlidingActionBarEnabled = true;
	private boolean mRestoreMenuShowing;
	private boolean mAttached;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
		mSlidingMenu = new SlidingMenu(activity);
	}

	/** Reads the open state saved by onSaveInstanceState; it is applied in onPostCreate. */
	public void onCreate(Bundle savedInstanceState) {
		mRestoreMenuShowing = savedInstanceState != null
				&& savedInstanceState.getBoolean(KEY_MENU_SHOWING, false);
	}

	/**
	 * Puts the SlidingMenu (behind view and content view) where the content view was.
	 *
	 * @throws IllegalStateException when setContentView or setBehindContentView was not called
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		if (mAttached) {
			return;
		}
		if (mViewAbove == null || mViewBehind == null) {
			throw new IllegalStateException(
					"Both setContentView and setBehindContentView must be called in onCreate.");
		}
		ViewGroup parent = (ViewGroup) mViewAbove.getParent();
		if (parent == null) {
			parent = (ViewGroup) mActivity.findViewById(android.R.id.content);
		} else {
			parent.removeView(mViewAbove);
		}
		mSlidingMenu.setContent(mViewAbove, mAboveParams);
		parent.addView(mSlidingMenu, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAttached = true;
		if (mRestoreMenuShowing) {
			mSlidingMenu.showMenu();
		}
	}

	/** Looks in the menu's views (the behind view is not in the window before onPostCreate). */
	public View findViewById(int id) {
		return mSlidingMenu.findViewById(id);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_MENU_SHOWING, mSlidingMenu.isMenuShowing());
	}

	/** Registers the activity's content view, which becomes the view above the menu. */
	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		mViewAbove = v;
		mAboveParams = params;
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		mViewBehind = v;
		mSlidingMenu.setMenu(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/** Records whether the action bar slides with the content. */
	public void setSlidingActionBarEnabled(boolean b) {
		mSlidingActionBarEnabled = b;
	}

	/** Back while the menu shows brings the content back and is consumed. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}
}
