/*
 * A TextView subclass whose three constructors only pass their arguments to TextView, so it
 * behaves exactly like TextView.
 */
package com.tordelia.law.define.controller.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示法条正文的TextView
 */
public class XRTextView extends TextView {

    public XRTextView(Context context) {
        super(context);
    }

    public XRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
