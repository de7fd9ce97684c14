/*
 * Shows a list of answers fetched from the questions-list service in an XListView, with
 * pull-to-refresh, load-more and a full-page loading or error panel. onCreateView fills the shared
 * params map with defaults, then init wires the list and issues the first request. obtainAnswers
 * builds a callback that either replaces or appends rows, and requestAnswers posts params and
 * drives that callback. The params map is public so a hosting fragment can add keys before the
 * view is created. Tapping a row opens the details activity for a result, and a returned answer
 * replaces the row recorded in answerListId.
 */
package com.tordelia.law.askanswer;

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
import com.tordelia.law.SlidingSlippingActivity;
import com.tordelia.law.adapter.AnswerAdapter;
import com.tordelia.law.bean.Answer;
import com.tordelia.law.define.controller.listview.ListCallBack;
import com.tordelia.law.define.controller.listview.XListView;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FragmentAnswerXlistview extends Fragment implements AdapterView.OnItemClickListener {
    View   view;
    XListView            mXlistView;
    AnswerAdapter        adapter;
    /**
     * Request body for every fetch; refresh and load-more overwrite AData2 in place, so each
     * request sends whatever value was put last.
     */
    public Map<String, Object> params  = new HashMap<>();
    private ViewGroup    mLoadingLayout;
    private ProgressBar  mLoadingProgressBar;
    private ImageView    mErrorImg;
    private TextView     mErrorTv;
    /**
     * Adapter index of the last opened row, written in onItemClick and read back in
     * onActivityResult.
     */
    int answerListId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_xlistview, container, false);
        // Defaults must be in the map before init, because init sends the first request with it.
        setPostGetNewsList();
        init();
        return view;
    }
    private void init() {
        mLoadingLayout       = (ViewGroup) view.findViewById(R.id.loading_layout);
        mLoadingProgressBar  = (ProgressBar) view.findViewById(R.id.loading_image);
        mErrorImg            = (ImageView) view.findViewById(R.id.error_image);
        mErrorTv             = (TextView) view.findViewById(R.id.error_msg);

        mXlistView = (XListView) view.findViewById(R.id.lawer_answer_listview);
        adapter    = new AnswerAdapter();
        mXlistView.setAdapter(adapter);
        mXlistView.setXListViewListener(mXlistViewListener);
        mXlistView.setOnScrollListener(mScrollListener);
        mXlistView.setOnItemClickListener(this);

        // The first load passes isRefresh true so the result replaces the adapter's contents.
        obtainAnswers(view.getContext(), true);
        // The adapter starts empty, so obtainAnswers has already shown the loading panel; this
        // repeats it after the request is issued.
        showLoadingPage(true, false);
    }

    private void obtainAnswers(final Context context, final boolean isRefresh) {
        // The full-page panel is used only when no rows are shown; otherwise the list's own
        // refresh and load-more indicators stand in.
        if(adapter.getCount() == 0) {
            showLoadingPage(true, false);
        }
        ListCallBack<Answer> callBack = new ListCallBack<Answer>() {
            @Override
            public void onSuccessed(Context context, List<Answer> result) {
                // Rows are appended only for a load-more with rows present; a load-more on an
                // empty adapter (isRefresh false, count 0) takes the else branch and replaces the
                // contents.
                if (!isRefresh && adapter.getCount() != 0) {
                    showLoadingPage(false, false);
                    adapter.loadMoreDatas(result);
                } else {
                    showLoadingPage(false, false);
                    adapter.refreshDatas(result);
                }
                // Load-more stays enabled when the page returned at least one row or when the
                // result is null; the null check short-circuits before size() is read. An empty
                // page disables it.
                mXlistView.setPullLoadEnable(result == null || result.size() > 0);
            }
            @Override
            public void onFailed(Context context, String errMsg) {
                // With rows already shown a failure only toasts; with none, the error panel
                // replaces the list.
                if (adapter.getCount() == 0) {
                    showLoadingPage(true, true);
                }
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinished(Context context) {
                // Both indicators are stopped after success and failure alike, since either
                // refresh or load-more may have started the request.
                mXlistView.stopRefresh();
                mXlistView.stopLoadMore();
            }
        };
        requestAnswers(getActivity(), callBack);
    }
    public void requestAnswers(final Context context, final ListCallBack<Answer> callBack) {
        new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/GetQuestionsList", params, new HttpUrlConnection.CallBack() {
            @Override
            public void success(String result) {
                List<Answer> list = new ArrayList<>();
                try {
                    list = Answer.parse(result);
                    // A JSONException from parse reports the parse-error message instead of
                    // success; onFinished runs after either path.
                    callBack.onSuccessed(context, list);
                } catch(JSONException e) {
                    callBack.onFailed(context, "数据解析异常！");
                }
                callBack.onFinished(context);
            }
            @Override
            public void fail() {
                // A network failure reports a fixed message and then finishes, so the indicators
                // still stop.
                callBack.onFailed(context, "获取数据失败！");
                callBack.onFinished(context);
            }
        });

    }
    /**
     * 切换页面的皮
     */
    public void showLoadingPage(boolean isVisible, boolean isOnError) {
        // Example: (true, false) hides the list and shows the panel with spinner and loading hint;
        // (true, true) shows the error image and the xlistview_no_more text instead; (false,
        // false) shows only the list.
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
            // Refresh restores the AData2 value setPostGetNewsList starts with, replacing any id
            // left by a load-more.
            params.put("AData2", 999999);
            obtainAnswers(getActivity(), true);
        }
        @Override
        public void onLoadMore() {
            if(adapter.getCount() > 0) {
                // Load-more sends the id of the last row in place of that default; with an empty
                // adapter AData2 keeps its previous value.
                params.put("AData2", adapter.getItem(adapter.getCount() - 1).id);
            }
            obtainAnswers(getActivity(), false);
        }
    };
    // 设置滑动监听器
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // row animation is on only while the list moves
            if (scrollState == SCROLL_STATE_IDLE)
                adapter.setAnim(false);
            else
                adapter.setAnim(true);
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    /**
     * Sets AData2 to AData5 only; AData1 is not set here and is put by the hosting fragment.
     */
    public void setPostGetNewsList() {
        params.put("AData2", 999999);
        params.put("AData3", -1);
        params.put("AData4", -1);
        params.put("AData5", "");
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a login the tap only shows a toast and nothing opens.
        if (Login.isLogin == false) {
            Toaster.showToast(getActivity(), "请登录后,再进行操作");
        } else {
            Intent in = new Intent(SlidingSlippingActivity.activity, ActivityAnswerDetails.class);
            // Stores position minus one as the index to replace on return, so position 3 records
            // 2; the extra itself is looked up by the row id.
            answerListId=position -1;
            in.putExtra("answer", adapter.getItem(((int) id)));
            // Request code 0x100 is matched in onActivityResult.
            startActivityForResult(in, 0x100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0x200 for that request carries an updated answer under "answer"; any
        // other result leaves the list unchanged.
        if(requestCode == 0x100 && resultCode == 0x200) {
            Answer answer = (Answer) data.getSerializableExtra("answer");
            adapter.setItem(answerListId,answer);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
