/*
 * EditText that scales its incoming layout params, padding and text size through ViewAdaptation
 * once, on its first setLayoutParams call, then applies them normally.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

public class MyEditText extends EditText {
    private boolean adapted = false;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Nothing is scaled if ViewAdaptation has not been initialized yet, but the flag still
        // blocks any later attempt.
        if (!adapted) {
            adapted = true;
            ViewAdaptation.Adaptation(this, params);
        }
        super.setLayoutParams(params);
    }
}
