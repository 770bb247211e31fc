/*
 * ScrollView that scales its layout params, margins and padding through ViewAdaptation on the
 * first setLayoutParams call only.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private boolean adapted = false;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Scaling must come before super so the stored params already hold the converted sizes.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
		}
		super.setLayoutParams(params);
	}
}
