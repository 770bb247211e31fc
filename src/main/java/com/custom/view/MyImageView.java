/*
 * ImageView that scales its layout params, margins and padding through ViewAdaptation the first
 * time layout params are set.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	private boolean adapted = false;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Later calls pass their params straight to super, so a second set of params is never
		// scaled.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
		}
		super.setLayoutParams(params);
	}

}
