/*
 * ProgressBar that scales its layout params, margins and padding through ViewAdaptation the first
 * time layout params are set.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
	private boolean adapted = false;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {

		// The flag is set before the call, so a second call never scales again, even if nothing
		// was scaled.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
		}
		super.setLayoutParams(params);
	}
}
