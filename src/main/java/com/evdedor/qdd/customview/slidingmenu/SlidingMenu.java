package com.evdedor.qdd.customview.slidingmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the content. The menu view lies underneath and the content view on top of it;
 * showing the menu slides the content aside by the menu's width, and showing the content brings it
 * back. The menu is kept invisible while the content covers it.
 */
public class SlidingMenu extends FrameLayout {

	private View mMenu;
	private View mContent;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Sets the view that lies behind the content. */
	public void setMenu(View menu, ViewGroup.LayoutParams params) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		if (menu != null) {
			addView(menu, 0, params);
		}
		applyState();
	}

	/** Sets the view that lies above the menu. */
	public void setContent(View content, ViewGroup.LayoutParams params) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		if (content != null) {
			addView(content, params);
		}
		applyState();
	}

	/** Slides the content aside so the menu shows. */
	public void showMenu() {
		mMenuShowing = true;
		applyState();
	}

	/** The menu is on one side only, so this shows that menu. */
	public void showSecondaryMenu() {
		showMenu();
	}

	/** Brings the content back over the menu. */
	public void showContent() {
		mMenuShowing = false;
		applyState();
	}

	/** Shows the menu when the content shows, and the content when the menu shows. */
	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The menu's width is known only after layout.
		applyState();
	}

	private void applyState() {
		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		}
		if (mContent != null) {
			int offset = mMenu != null && mMenu.getWidth() > 0 ? mMenu.getWidth() : getWidth();
			mContent.setTranslationX(mMenuShowing ? offset : 0);
		}
	}
}
