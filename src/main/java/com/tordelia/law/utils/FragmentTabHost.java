/*
 * Subclasses the support library's FragmentTabHost with only its two constructors, so layouts can
 * name it under this package with unchanged behaviour.
 */
package com.tordelia.law.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局中使用的FragmentTabHost，用法与support包中的相同
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
