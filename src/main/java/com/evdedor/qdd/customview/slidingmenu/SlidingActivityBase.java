/*
 * Contract for an activity hosting a sliding menu: set the view behind the content, expose the
 * SlidingMenu, and toggle or show its content, primary or secondary menu.
 */
package com.evdedor.qdd.customview.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public abstract SlidingMenu getSlidingMenu();

	public abstract void toggle();

	public abstract void showContent();

	public abstract void showMenu();

	public abstract void showSecondaryMenu();

	public abstract void setSlidingActionBarEnabled(boolean b);

	abstract void setBehindContentView(View behindView);

	abstract void setBehindContentView(int id);

}
