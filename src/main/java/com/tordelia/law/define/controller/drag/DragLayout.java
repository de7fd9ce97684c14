/*
 * Lets the second child slide right over the first to reveal a side menu, driven by a
 * ViewDragHelper. Every drag position goes through onViewPositionChanged. That method records the
 * main view's left edge, turns it into a fraction of mRange and hands the fraction to
 * dispatchDragEvent, which updates mStatus and calls the listener. open and close either animate
 * through the helper, posting mSettleRunnable each frame, or jump straight to the end position.
 * onLayout reapplies the recorded offset so a new layout pass does not snap the main view back.
 */
package com.tordelia.law.define.controller.drag;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子View是左边菜单，第二个子View是主界面
 */
public class DragLayout extends FrameLayout {

    private ViewDragHelper mDragHelper;
    private View mLeftContent;
    private View mMainContent;
    private int mWidth;
    private int mHeight;
    // 主界面向右滑开的最大距离
    private int mRange;
    // 主界面当前的左边位置
    private int mMainLeft;
    /**
     * When false, tryCaptureView refuses every child and no drag starts. open and close still
     * work.
     */
    private boolean mDrag = true;
    private Status mStatus = Status.Close;
    private OnDragStatusChangeListener mListener;

    public enum Status {
        Close, Open, Draging
    }

    public interface OnDragStatusChangeListener {
        void onClose();

        void onOpen();

        void onDraging(float percent);
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mCallback is an instance field initializer, and those run before this constructor body,
        // so it is already set when handed to the helper.
        mDragHelper = ViewDragHelper.create(this, 1.0f, mCallback);
    }

    public void setDragStatusListener(OnDragStatusChangeListener listener) {
        mListener = listener;
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * 是否允许拖动
     */
    public void setDrag(boolean drag) {
        mDrag = drag;
    }

    private ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child can be captured, the menu included. A drag on the menu is turned into
            // movement of the main view in onViewPositionChanged.
            return mDrag;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal movement past the touch slop as a
            // drag, even over clickable children.
            return mRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == mMainContent) {
                // Only the main view is clamped to 0..mRange. The menu's position is overridden in
                // onViewPositionChanged.
                left = fixLeft(left);
            }
            return left;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int newLeft = left;
            if (changedView == mLeftContent) {
                // 拖动菜单时菜单不动，主界面跟着移动
                newLeft = fixLeft(mMainContent.getLeft() + dx);
                // Puts the menu back at the origin after the helper moved it, so only the main
                // view appears to move.
                mLeftContent.layout(0, 0, mWidth, mHeight);
                mMainContent.layout(newLeft, 0, newLeft + mWidth, mHeight);
            }
            mMainLeft = newLeft;
            // With mRange 648, a left edge of 324 gives 0.5, which is Draging. A zero range before
            // the first size change reports 0 instead of dividing by zero.
            dispatchDragEvent(mRange > 0 ? newLeft * 1.0f / mRange : 0);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With no fling and the main view past half the range (for example left 400 against
            // 648), the menu opens. Any rightward fling also opens it. Leftward flings and still
            // releases at or below half close it.
            if (xvel == 0 && mMainContent.getLeft() > mRange / 2.0f) {
                open(true);
            } else if (xvel > 0) {
                open(true);
            } else {
                close(true);
            }
        }
    };

    private int fixLeft(int left) {
        if (left < 0) {
            return 0;
        } else if (left > mRange) {
            return mRange;
        }
        return left;
    }

    /**
     * onDraging fires on every position change. onClose and onOpen fire only when the status
     * changes, so repeated moves that stay at 0 or at the full range send a single close or open.
     */
    private void dispatchDragEvent(float percent) {
        if (mListener != null) {
            mListener.onDraging(percent);
        }
        Status preStatus = mStatus;
        mStatus = updateStatus(percent);
        if (mStatus != preStatus && mListener != null) {
            if (mStatus == Status.Close) {
                mListener.onClose();
            } else if (mStatus == Status.Open) {
                mListener.onOpen();
            }
        }
    }

    private Status updateStatus(float percent) {
        // A fraction of 0 or less means Close, 1 or more means Open, and anything between means
        // Draging.
        if (percent <= 0) {
            return Status.Close;
        } else if (percent >= 1.0f) {
            return Status.Open;
        }
        return Status.Draging;
    }

    /**
     * 打开菜单
     */
    public void open(boolean isSmooth) {
        slideTo(mRange, isSmooth, 1.0f);
    }

    /**
     * 关闭菜单
     */
    public void close(boolean isSmooth) {
        slideTo(0, isSmooth, 0);
    }

    private void slideTo(int finalLeft, boolean isSmooth, float percent) {
        if (isSmooth && mMainContent != null) {
            // smoothSlideViewTo returns false when the view is already at the target, and then no
            // frame is posted.
            if (mDragHelper.smoothSlideViewTo(mMainContent, finalLeft, 0)) {
                ViewCompat.postOnAnimation(this, mSettleRunnable);
            }
        } else {
            // The jump path records the offset, lays out the main view directly and reports the
            // given fraction itself, because no helper callback runs.
            mMainLeft = finalLeft;
            if (mMainContent != null) {
                mMainContent.layout(finalLeft, 0, finalLeft + mWidth, mHeight);
            }
            dispatchDragEvent(percent);
        }
    }

    // 平滑滑动的每一帧
    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            // continueSettling moves the view one step, which goes through onViewPositionChanged.
            // It returns true while more steps remain.
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(DragLayout.this, this);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view so the helper sees
        // every move.
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the menu and index 1 is the main view.
        mLeftContent = getChildAt(0);
        mMainContent = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The range is 60% of the width, so a 1080 px wide layout gives 648.
        mRange = (int) (mWidth * 0.6f);
        if (mStatus == Status.Open) {
            // An open menu follows the new width.
            mMainLeft = mRange;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 重新布局时保持主界面的位置
        if (mMainContent != null && mMainLeft != 0) {
            // FrameLayout places the main view at 0, so the stored offset is added back.
            mMainContent.offsetLeftAndRight(mMainLeft);
        }
    }
}
