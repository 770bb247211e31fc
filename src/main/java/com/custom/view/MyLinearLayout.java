/*
 * LinearLayout, built only with attributes, that scales its layout params, margins and padding
 * through ViewAdaptation once.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
	private boolean adapted = false;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Only the first setLayoutParams call is scaled; later ones pass straight through.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
		}
		super.setLayoutParams(params);
	}
}
