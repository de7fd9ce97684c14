/*
 * Shows one news category in an XListView, paging with the AData1 value in params as a cursor.
 * onCreateView sets AData1 to 999999 and then init binds the views and requests the first page.
 * obtainNews shows the loading page while the list is empty. It builds a callback that either
 * appends to or replaces the adapter data, switches load-more on or off, and ends the header and
 * footer animations in onFinished. requestNews posts params to GET_NEWS_LIST and turns the
 * response into News objects. A refresh resets AData1 to 999999, and a load-more sets it to the
 * fileID of the last item shown.
 */
package com.tordelia.law.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.adapter.NewsAdapter;
import com.tordelia.law.bean.News;
import com.tordelia.law.constant.Url;
import com.tordelia.law.define.controller.listview.ListCallBack;
import com.tordelia.law.define.controller.listview.XListView;
import com.tordelia.law.http.HttpUrlConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 一个新闻类别的列表，从GetNewsList按params获取，下拉刷新，上拉加载更多。
 * 第一次结果返回前列表被加载页盖住。
 */
public class FragmentNewsBase extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Root view, also used by the list listeners to obtain a Context.
     */
    View view;
    XListView mXlistView;
    NewsAdapter adapter;
    /**
     * Public so FragmentMessage can put "AData2" (the category's TypeID) before the fragment is
     * added. setPostGetNewsList never touches that key.
     */
    public Map<String, Object> params = new HashMap<>();
    private ViewGroup mLoadingLayout;
    private ProgressBar mLoadingProgressBar;
    private ImageView mErrorImg;
    private TextView mErrorTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_items, container, false);
        // Must run before init, because init sends the first request with params.
        setPostGetNewsList();
        init();
        return view;
    }

    private void init() {
        mLoadingLayout = (ViewGroup) view.findViewById(R.id.loading_news_layout);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_image);
        mErrorImg = (ImageView) view.findViewById(R.id.error_image);
        mErrorTv = (TextView) view.findViewById(R.id.error_msg);

        mXlistView = (XListView) view.findViewById(R.id.lawer_news_listview);
        adapter = new NewsAdapter();
        // XListView.setAdapter also attaches its load-more footer the first time it is called.
        mXlistView.setAdapter(adapter);
        mXlistView.setXListViewListener(mXlistViewListener);
        // Stored by XListView and called from its forwarded scroll events.
        mXlistView.setOnScrollListener(mScrollListener);
        mXlistView.setOnItemClickListener(this);

        // The first load counts as a refresh, so its result replaces the adapter data.
        obtainNews(view.getContext(), true);
    }

    private void obtainNews(final Context context, final boolean isRefresh) {
        // The loading page appears only while nothing is shown; a refresh with items on screen
        // keeps the list visible.
        if (adapter.getCount() == 0) {
            showLoadingPage(true, false);
        }
        ListCallBack<News> callBack = new ListCallBack<News>() {
            @Override
            public void onSuccessed(Context context, List<News> result) {
                showLoadingPage(false, false);
                // Appends only for a load-more when items exist; a load-more on an empty list
                // replaces the data like a refresh.
                if (!isRefresh && adapter.getCount() != 0) {
                    adapter.loadMoreDatas(result);
                } else {
                    adapter.refreshDatas(result);
                }
                // An empty page turns pull-to-load off.
                mXlistView.setPullLoadEnable(result.size() > 0);
            }

            @Override
            public void onFailed(Context context, String errMsg) {
                // The error page only replaces an empty list.
                if (adapter.getCount() == 0) {
                    // With items already shown, a failure leaves the list in place and only shows
                    // the toast.
                    showLoadingPage(true, true);
                }
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(Context context) {
                // After a success with results, setPullLoadEnable(true) has already cleared
                // XListView's loading flag, so stopLoadMore matters mainly after failures or empty
                // pages; stopRefresh collapses the header.
                mXlistView.stopRefresh();
                mXlistView.stopLoadMore();
            }
        };
        requestNews(context, callBack);
    }

    public void requestNews(final Context context, final ListCallBack<News> callBack) {
        new HttpUrlConnection().netBack(Url.GET_NEWS_LIST, params, new HttpUrlConnection.CallBack() {
            @Override
            public void success(String result) {
                try {
                    // A parse failure is reported as a failure, and onFinished follows either
                    // outcome.
                    callBack.onSuccessed(context, News.parse(result));
                } catch (JSONException e) {
                    callBack.onFailed(context, "数据解析异常！");
                }
                callBack.onFinished(context);
            }

            @Override
            public void fail() {
                callBack.onFailed(context, "获取数据失败！");
                callBack.onFinished(context);
            }
        });
    }

    /**
     * 切换页面的皮
     */
    public void showLoadingPage(boolean isVisible, boolean isOnError) {
        // (true, false) shows the spinner page, (true, true) shows the error image page, and
        // isVisible false shows the list again.
        mXlistView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mLoadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mLoadingProgressBar.setVisibility(isOnError ? View.GONE : View.VISIBLE);
        mErrorImg.setVisibility(isOnError ? View.VISIBLE : View.GONE);
        mErrorTv.setText(isOnError ? R.string.xlistview_no_more : R.string.xlistview_header_hint_loading);
    }

    // 刷新上拉监听器
    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Resetting the cursor makes the refresh fetch the first page again.
            params.put("AData1", 999999);
            obtainNews(view.getContext(), true);
        }

        @Override
        public void onLoadMore() {
            // AData1 becomes the id of the last news shown. On an empty list it keeps its
            // previous value.
            if (adapter.getCount() > 0) {
                // The cursor becomes the fileID of the last row, so the next page continues after
                // it.
                params.put("AData1", adapter.getItem(adapter.getCount() - 1).fileID);
            }
            obtainNews(view.getContext(), false);
        }
    };

    // 设置滑动监听器
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Rows animate only while the list moves.
            adapter.setAnim(scrollState != SCROLL_STATE_IDLE);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Sets the paging cursor AData1 (结束的新闻ID, 999999 for the first page); AData2 comes from
     * the parent fragment.
     */
    public void setPostGetNewsList() {
        // Only AData1 is set, so any AData2 the parent stored stays in params.
        params.put("AData1", 999999);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the adapter index; the list's own header and footer give -1.
        if (id < 0) {
            return;
        }
        // The id is cast back to an adapter index to look up the news item whose fileID is sent as
        // "newsId".
        Intent intent = new Intent(getActivity(), NewsDetatilsActivity.class);
        intent.putExtra("newsId", adapter.getItem((int) id).fileID);
        startActivity(intent);
    }
}
