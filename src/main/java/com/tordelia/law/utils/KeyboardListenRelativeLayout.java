/*
 * A RelativeLayout subclass that only forwards the code and XML constructors. It adds no behaviour
 * of its own, so it lays out exactly as RelativeLayout does.
 */
package com.tordelia.law.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 键盘后的RelativeLayout布局
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
