/*
 * Adds pull-to-refresh and pull-up or tap-to-load-more to a ListView. Vertical finger movement is
 * divided by OFFSET_RADIO and then applied either to the height of a header container or to the
 * bottom margin of the footer content. On release, a header pulled past its full height starts a
 * refresh, and a footer margin above PULL_LOAD_MORE_DELTA starts a load. One Scroller then
 * animates whichever part was released back into place. The view registers itself as the list's
 * scroll listener and passes scroll events on to the caller's listener. The owner ends each
 * operation by calling stopRefresh or stopLoadMore.
 */
package com.tordelia.law.define.controller.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.tordelia.law.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * These states are shared by header and footer, but only the header remembers its current
     * state in mHeaderState.
     */
    private static final int STATE_NORMAL     = 0;
    private static final int STATE_READY      = 1;
    private static final int STATE_LOADING    = 2;

    /**
     * Tells mScrollRunnable which part the shared Scroller is driving, because both resets use the
     * same Scroller and a new reset replaces whatever animation was running.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * Length of the scroll-back animation in milliseconds.
     */
    private static final int SCROLL_DURATION   = 400;
    // 上拉超过该距离(px)松开后加载更多
    private static final int PULL_LOAD_MORE_DELTA = 50;
    // 拖动距离与头部/底部变化的比例
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw screen Y of the previous touch event, with -1 meaning there is no previous point because
     * the last gesture ended.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private OnScrollListener mScrollListener;
    /**
     * Receives onRefresh and onLoadMore, and may be null, in which case the header and footer
     * still change state but nothing is notified.
     */
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    /**
     * The inflated header layout inside mHeaderView, and the one whose height is changed; a height
     * of 0 hides the header.
     */
    private View mHeaderContainer;
    private View mHeaderViewContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHintTextView;
    /**
     * The declared layout height of the header content, used both as the pull distance that arms a
     * refresh and as the height the header keeps while refreshing.
     */
    private int mHeaderViewHeight;
    /**
     * Starts at -1 so the first setHeaderState(STATE_NORMAL) call is not skipped by that method's
     * equality check.
     */
    private int mHeaderState = -1;
    private boolean mPullRefreshing = false;

    // 底部
    private LinearLayout mFooterView;
    private View mFooterContentView;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHintView;
    /**
     * mEnablePullLoad gates both footer dragging and footer clicks, mPullLoading blocks a second
     * load while one is pending, and mIsFooterReady makes sure the footer is added only once.
     */
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Goes to super because the overridden setOnScrollListener only stores the caller's
        // listener for forwarding.
        super.setOnScrollListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        // ListView把高度为0的列表项按内容高度摆放，所以显示高度改在里层布局上
        mHeaderView = new LinearLayout(context);
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
        // The container starts at height 0, so the header is hidden until the user pulls it down.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
        setHeaderState(STATE_NORMAL);
        // Added with no data and as not selectable, so the header row does not react to item
        // clicks.
        addHeaderView(mHeaderView, null, false);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContentView = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // 点击底部也可以加载更多
        OnClickListener footerClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while load-more is disabled, and startLoadMore ignores taps
                // while a load is pending.
                if (mEnablePullLoad) {
                    startLoadMore();
                }
            }
        };
        // The same listener goes on three nested views so that a tap anywhere on the footer starts
        // a load.
        mFooterView.setOnClickListener(footerClick);
        mFooterContentView.setOnClickListener(footerClick);
        mFooterHintView.setOnClickListener(footerClick);
        setFooterState(STATE_NORMAL);
        // The footer content stays collapsed until setPullLoadEnable(true) calls showFooter.
        hideFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，并且在调用者的footer之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开启或关闭加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            hideFooter();
        } else {
            // Enabling clears any pending-load flag, so the next pull or tap can start a new load.
            mPullLoading = false;
            showFooter();
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        // Does nothing when no refresh is running; otherwise resetHeaderHeight, now seeing
        // mPullRefreshing false, animates the header to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多，底部恢复
     */
    public void stopLoadMore() {
        // Restores only the footer's look, because the footer margin was already animated back
        // when the finger was released.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // This listener is called from onScroll and onScrollStateChanged below instead of being
        // registered with the ListView.
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void startRefresh() {
        // Called on release once the header is taller than mHeaderViewHeight; the
        // resetHeaderHeight that follows then shrinks it to exactly mHeaderViewHeight.
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Prevents a second onLoadMore when a tap or a pull arrives while a load is still waiting
        // for stopLoadMore.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        // A negative delta shrinks the header, and the setter clamps the result at 0.
        setHeaderVisiableHeight((int) delta + getHeaderVisiableHeight());
        if (!mPullRefreshing) {
            // While refreshing, the header stays in STATE_LOADING however far it is dragged.
            setHeaderState(getHeaderVisiableHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned to its first row so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisiableHeight();
        // A fully hidden header needs no animation.
        if (height == 0) {
            return;
        }
        // 正在刷新且头部没有完全显示时不动
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // For example, with mHeaderViewHeight 60 and a header pulled to 150: while refreshing it
        // scrolls from 150 by -90 to 60; otherwise it scrolls by -150 to 0.
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // Runs mScrollRunnable on the next animation frame, and the runnable keeps reposting
        // itself until the Scroller finishes.
        postOnAnimation(mScrollRunnable);
    }

    private void updateFooterHeight(float delta) {
        // The delta is positive when pulling up, so a margin of 30 plus a delta of 30 gives 60,
        // which is above 50 and puts the footer in STATE_READY.
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        // The state above is chosen from the unclamped value, but setFooterBottomMargin ignores
        // negative values.
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        // Only a positive margin is animated, scrolling it from its current value down to 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            postOnAnimation(mScrollRunnable);
        }
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame copies the Scroller's current Y into either the header height or the
            // footer margin, and the loop stops once computeScrollOffset returns false.
            if (mScroller.computeScrollOffset()) {
                if (mScrollBack == SCROLLBACK_HEADER) {
                    setHeaderVisiableHeight(mScroller.getCurrY());
                } else {
                    setFooterBottomMargin(mScroller.getCurrY());
                }
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when a gesture reaches this method without a DOWN, so the first MOVE gives
        // a delta of 0 rather than a delta measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header branch takes priority. Position 0 is the header row, so this runs at the
            // top when the header is already partly shown or the finger moves down. For example, a
            // 90 px drag grows the header by 50 px.
            if (getFirstVisiblePosition() == 0 && (getHeaderVisiableHeight() > 0 || deltaY > 0)) {
                // 在顶部，下拉显示头部
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                    && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                // 在底部，上拉
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        // Every action other than DOWN and MOVE ends the gesture, including UP and CANCEL.
        default:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0) {
                // A refresh starts only when the header was pulled past its full height and no
                // refresh is already running.
                if (!mPullRefreshing && getHeaderVisiableHeight() > mHeaderViewHeight) {
                    startRefresh();
                }
                resetHeaderHeight();
            }
            // getCount includes the header and footer rows, so the last position is the footer row
            // itself.
            if (getLastVisiblePosition() == getCount() - 1) {
                if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                resetFooterHeight();
            }
            break;
        }
        // The event is always passed on, so normal list scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            // Forwarded because this view occupies the ListView's single scroll-listener slot.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    // ---- 头部 ----

    private void setHeaderVisiableHeight(int height) {
        // Negative heights are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getHeaderVisiableHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderState(int state) {
        // Skipping an unchanged state avoids resetting the text and rotation on every MOVE event.
        if (state == mHeaderState) {
            return;
        }
        if (state == STATE_LOADING) {
            // While loading the arrow is only hidden and keeps its last rotation; NORMAL and READY
            // set it to 0 and 180 degrees.
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
        case STATE_NORMAL:
            mHeaderArrow.setRotation(0);
            mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
            break;
        case STATE_READY:
            mHeaderArrow.setRotation(180);
            mHeaderHintTextView.setText(R.string.xlistview_header_hint_ready);
            break;
        case STATE_LOADING:
            mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
            break;
        }
        mHeaderState = state;
    }

    // ---- 底部 ----

    private void setFooterState(int state) {
        // Unlike the header, the footer state is not remembered, so every call reapplies
        // visibility and text; STATE_LOADING and STATE_NORMAL show the same hint text, which is
        // hidden while loading.
        mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mFooterHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        if (state == STATE_READY) {
            mFooterHintView.setText(R.string.xlistview_footer_hint_ready);
        } else {
            mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void setFooterBottomMargin(int height) {
        // A negative value is ignored rather than clamped, so the margin keeps its previous value.
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContentView.getLayoutParams();
        lp.bottomMargin = height;
        mFooterContentView.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContentView.getLayoutParams()).bottomMargin;
    }

    private void hideFooter() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContentView.getLayoutParams();
        // A height of 0 collapses the footer content while the footer row stays in the list.
        lp.height = 0;
        mFooterContentView.setLayoutParams(lp);
    }

    private void showFooter() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContentView.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mFooterContentView.setLayoutParams(lp);
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
