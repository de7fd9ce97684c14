/*
 * Wraps the AdapterView or ScrollView among its children with a pull-down header and a pull-up
 * footer. Both are revealed by changing the header's top margin. At -headerHeight nothing shows,
 * raising the margin towards 0 pulls the header in, and lowering it past -headerHeight shifts all
 * content up until the footer shows. onInterceptTouchEvent asks isRefreshViewScroll whether a
 * gesture belongs here and which way it goes. onTouchEvent then moves the margin and, on release,
 * either starts a refresh and calls the listener or snaps back. The caller ends a refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.tordelia.law.define.controller.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tordelia.law.R;

/**
 * 包住一个ListView(AdapterView)或ScrollView，下拉刷新、上拉加载更多
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * mHeaderState and mFooterState both take these three values.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /**
     * Values for mPullState. As an int field it starts at PULL_UP_STATE.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;

    private int mLastMotionY;
    private int mTouchSlop;

    private View mHeaderView;
    /**
     * Hiding this footer turns pull-up off, since isRefreshViewScroll checks its visibility.
     */
    public View mFooterView;
    private AdapterView<?> mAdapterView;
    private ScrollView mScrollView;
    private int mHeaderViewHeight;
    private int mFooterViewHeight;

    private ImageView mHeaderImageView;
    private ImageView mFooterImageView;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;

    /**
     * Each state stays REFRESHING until its complete method is called.
     */
    private int mHeaderState;
    private int mFooterState;
    private int mPullState;

    private OnFooterRefreshListener mOnFooterRefreshListener;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // 头部放在最上面，用负的topMargin藏起来
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
        mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
        mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        measureView(mHeaderView);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, params);
        // 底部在布局加载完后加到最后，这里先建好，调用者可以马上设置它的可见性
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
        mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
        measureView(mFooterView);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        mHeaderState = PULL_TO_REFRESH;
        mFooterState = PULL_TO_REFRESH;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is added after the inflated children so it sits last in the vertical stack.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
        // 找到要包住的ListView或ScrollView
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                // If several children match, the last one wins.
                mAdapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }
        }
    }

    /**
     * Measures a view before layout so the header and footer heights are known in init. A fixed
     * positive height is measured exactly; any other height is left unbounded so the view reports
     * its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        if (p.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaY = y - mLastMotionY;
            // Intercepts only after the finger passes the touch slop and isRefreshViewScroll
            // claims the gesture. Taps and ordinary scrolls stay with the child.
            if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
                // Resets the reference point so the slop distance already travelled is not added
                // to the margin.
                mLastMotionY = y;
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            int deltaY = y - mLastMotionY;
            // mPullState was set by isRefreshViewScroll when interception began.
            if (mPullState == PULL_DOWN_STATE) {
                headerPrepareToRefresh(deltaY);
            } else if (mPullState == PULL_UP_STATE) {
                footerPrepareToRefresh(deltaY);
            }
            mLastMotionY = y;
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int topMargin = getHeaderTopMargin();
            if (mPullState == PULL_DOWN_STATE) {
                // With the header fully in (margin 0 or more), a refresh starts and the header
                // stays showing. Anything less snaps back to hidden.
                if (topMargin >= 0) {
                    headerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderViewHeight);
                }
            } else if (mPullState == PULL_UP_STATE) {
                // The footer needs the margin at -(header + footer) or lower. A 60 px header with
                // a 50 px footer needs -110.
                if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                    footerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderViewHeight);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否由本控件处理这次滑动（下拉或上拉）
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // No new pull starts while either end is refreshing, so a refresh must be ended with its
        // complete method.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return false;
        }
        if (mAdapterView != null) {
            if (deltaY > 0) {
                View child = mAdapterView.getChildAt(0);
                // An adapter with no child views counts as at the top, so pull-down works on an
                // empty list.
                if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
                        && child.getTop() >= mAdapterView.getPaddingTop())) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (mFooterView.getVisibility() == View.VISIBLE) {
                View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                // Pull-up needs the last item on screen with its bottom inside the view.
                if (lastChild != null && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                        && lastChild.getBottom() <= mAdapterView.getHeight()) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        // The ScrollView checks run even after the AdapterView checks decline, so either child can
        // claim the gesture.
        if (mScrollView != null) {
            View child = mScrollView.getChildAt(0);
            if (deltaY > 0 && mScrollView.getScrollY() == 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && mFooterView.getVisibility() == View.VISIBLE && child != null
                    && child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
                mPullState = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Text and arrow change only when the margin crosses the threshold, not on every move.
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
            mHeaderImageView.setRotation(180);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
            mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
            mHeaderImageView.setRotation(0);
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Same footer threshold as the release check in onTouchEvent.
        if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
            mFooterImageView.setRotation(180);
            mFooterState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
            mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
            mFooterImageView.setRotation(0);
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * 按手指移动改变头部的topMargin，拉动距离减为三成
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // Finger travel is scaled by 0.3 and truncated on each move event. With a 60 px header,
        // about 200 px of downward drag takes the margin from -60 to 0. Reaching -110 with a 50 px
        // footer takes about 167 px upward.
        int newTopMargin = (int) (params.topMargin + deltaY * 0.3f);
        // Each direction is kept on its own side of -headerHeight, so a pull-down never reveals
        // the footer and a pull-up never shows the header.
        if (mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        } else if (mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
            newTopMargin = -mHeaderViewHeight;
        }
        params.topMargin = newTopMargin;
        mHeaderView.setLayoutParams(params);
        return newTopMargin;
    }

    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        // Margin 0 keeps the header fully visible while the refresh runs.
        setHeaderTopMargin(0);
        mHeaderImageView.setVisibility(View.GONE);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mFooterState = REFRESHING;
        // This margin shows the footer exactly, with the header hidden above it.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterImageView.setVisibility(View.GONE);
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    /**
     * 下拉刷新结束，收起头部
     */
    public void onHeaderRefreshComplete() {
        // Restores the hidden margin and the idle state, so isRefreshViewScroll accepts new pulls
        // again.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setRotation(0);
        mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderState = PULL_TO_REFRESH;
    }

    /**
     * 加载更多结束，收起底部
     */
    public void onFooterRefreshComplete() {
        // The footer is hidden the same way the header is, by moving the header margin back to
        // -headerHeight.
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterImageView.setVisibility(View.VISIBLE);
        mFooterImageView.setRotation(0);
        mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterState = PULL_TO_REFRESH;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}
