/*
 * Spinner that scales its incoming layout params, margins and padding through ViewAdaptation the
 * first time layout params are set, then applies them normally.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Spinner;

public class MySpinner extends Spinner {
    private boolean adapted = false;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The flag is set whether or not scaling ran, so later calls never scale.
        if (!adapted) {
            adapted = true;
            ViewAdaptation.Adaptation(this, params);
        }
        super.setLayoutParams(params);
    }

}
