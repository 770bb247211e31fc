/*
 * FrameLayout that scales its layout params, margins and padding through ViewAdaptation on the
 * first setLayoutParams call.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {
	private boolean adapted = false;

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The scaled params object is the same one passed to super, so the new sizes take effect
		// here.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
		}
		super.setLayoutParams(params);
	}
}
