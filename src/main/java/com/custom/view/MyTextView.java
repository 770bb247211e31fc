/*
 * TextView that scales its text size, padding and layout params through ViewAdaptation once, on
 * its first setLayoutParams call, then hands them to super.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyTextView extends TextView {
    private boolean adapted = false;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // If ViewAdaptation has not been initialized yet, nothing is scaled and the flag still
        // prevents any later attempt.
        if (!adapted) {
            adapted = true;
            ViewAdaptation.Adaptation(this, params);
        }
        super.setLayoutParams(params);
    }

}
