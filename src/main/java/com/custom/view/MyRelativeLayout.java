/*
 * RelativeLayout whose incoming layout params, margins and padding are scaled once through
 * ViewAdaptation, on the first setLayoutParams call.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

	private boolean adapted = false;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Later calls hand their params to super unchanged, so only the first set is converted.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
		}
		super.setLayoutParams(params);

	}
}
