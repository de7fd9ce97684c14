/*
 * Acts as the main panel of a DragLayout menu. While the menu is not fully closed, it takes every
 * touch from its children and closes the menu with an animation when the finger lifts.
 * setDraglayout must be called before the first touch, because both touch methods read the
 * layout's status.
 */
package com.tordelia.law.define.controller.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 侧滑菜单的主界面：菜单没关时拦截触摸，抬起手指时关闭菜单
 */
public class MyLinearLayout extends LinearLayout {

    private DragLayout mDragLayout;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraglayout(DragLayout dragLayout) {
        mDragLayout = dragLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragLayout.getStatus() == DragLayout.Status.Close) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragLayout.getStatus() == DragLayout.Status.Close) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mDragLayout.close(true);
        }
        return true;
    }
}
