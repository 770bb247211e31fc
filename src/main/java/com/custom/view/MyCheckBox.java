/*
 * CheckBox whose text size, padding and layout params are scaled through ViewAdaptation the first
 * time layout params are set.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class MyCheckBox extends CheckBox {
	private boolean adapted = false;

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Later calls hand their params to super unchanged, whatever they contain.
		if (!adapted) {
			adapted = true;
			ViewAdaptation.Adaptation(this, params);
		}
		super.setLayoutParams(params);
	}
	
}
