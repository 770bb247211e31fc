/*
 * HorizontalScrollView that scales its incoming layout params, margins and padding through
 * ViewAdaptation once, on its first setLayoutParams call.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
	private boolean adapted = false;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// If initialization has not happened yet the flag is still set, and this view keeps its
		// raw sizes.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
			
		}
		super.setLayoutParams(params);
	}
}
