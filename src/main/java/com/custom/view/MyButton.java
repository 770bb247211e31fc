/*
 * Button that scales its text size, padding and layout params through ViewAdaptation on the first
 * setLayoutParams call only.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

public class MyButton extends Button {
	private boolean adapted = false;

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Scaling changes params in place, so it has to run before super applies them.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
		}
		super.setLayoutParams(params);
	}
}
