/*
 * Loads case sources page by page from the service into an XListView. A full-screen loading or
 * error page is shown only while the list is still empty. init builds the request map and makes
 * the first request. Pull-to-refresh resets the AData4 end ID and load-more moves it to nextEndID,
 * and both go through obtainCases, which passes results through page before they reach the
 * adapter. page and nextEndID are the hooks a subclass overrides to reorder a page and to pick its
 * own cursor.
 */
package com.tordelia.law.casesource.order;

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
import com.tordelia.law.adapter.CaseSourceAdapter;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.casemanage.talking.CaseManageTalkingDetailsActivity;
import com.tordelia.law.constant.Url;
import com.tordelia.law.define.controller.listview.ListCallBack;
import com.tordelia.law.define.controller.listview.XListView;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 案源排序：按发布时间排序的案源列表（最新的在前），分页方式和最新案源相同。
 */
public class FragmentCaseSourceOrderTime extends Fragment implements AdapterView.OnItemClickListener {

    View view;
    XListView xListView;
    CaseSourceAdapter adapter;
    /**
     * One request map serves every request. It is built once in init, and only AData4 changes
     * afterwards.
     */
    Map<String, Object> params;

    private ViewGroup mLoadingLayout;
    private ProgressBar mLoadingProgressBar;
    private ImageView mErrorImg;
    private TextView mErrorTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tab host detaches and re-attaches this fragment, so the list is built only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_xlistview, container, false);
            init();
        }
        return view;
    }

    private void init() {
        initMap();
        adapter = new CaseSourceAdapter();
        mLoadingLayout = (ViewGroup) view.findViewById(R.id.loading_layout);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_image);
        mErrorImg = (ImageView) view.findViewById(R.id.error_image);
        mErrorTv = (TextView) view.findViewById(R.id.error_msg);
        xListView = (XListView) view.findViewById(R.id.lawer_answer_listview);

        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(this);
        xListView.setOnScrollListener(mScrollListener);
        xListView.setXListViewListener(mXlistViewListener);

        obtainCases(view.getContext(), true);
    }

    private void obtainCases(Context context, final boolean isRefresh) {
        // The loading page appears only while nothing is listed. Later refreshes and load-more
        // keep the list visible and rely on the XListView's own header and footer.
        if (adapter.getCount() == 0) {
            showLoadingPage(true, false);
        }
        ListCallBack<CaseSource> callBack = new ListCallBack<CaseSource>() {
            @Override
            public void onSuccessed(Context context, List<CaseSource> result) {
                showLoadingPage(false, false);
                // page runs before the adapter sees the data, so the order a subclass gives is the
                // order displayed.
                result = page(result, isRefresh);
                // An empty adapter is filled with refreshDatas even on a load-more, so its first
                // rows always come from a replace.
                if (isRefresh || adapter.getCount() == 0) {
                    adapter.refreshDatas(result);
                } else {
                    adapter.loadMoreDatas(result);
                }
                // An empty page turns load-more off.
                xListView.setPullLoadEnable(result.size() > 0);
            }

            @Override
            public void onFailed(Context context, String errMsg) {
                // When items are already shown, a failure only raises the toast and keeps the
                // list.
                if (adapter.getCount() == 0) {
                    showLoadingPage(true, true);
                }
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(Context context) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        };
        requestCases(context, callBack);
    }

    /**
     * onSuccessed or onFailed is always followed by onFinished, which stops both XListView
     * spinners.
     */
    public void requestCases(final Context context, final ListCallBack<CaseSource> callBack) {
        new HttpUrlConnection().netBack(Url.GET_CASE_LIST, params, new HttpUrlConnection.CallBack() {
            @Override
            public void success(String result) {
                try {
                    // CaseSource.parse throws JSONException on a malformed body. That path reports
                    // a parse error message instead of a list.
                    callBack.onSuccessed(context, CaseSource.parse(result));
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
     * (true, false) hides the list and shows the spinner with the loading hint. (true, true) shows
     * the error image with the no-more text. (false, any) shows the list and hides the whole
     * loading layout, though the inner views are still updated.
     */
    public void showLoadingPage(boolean isVisible, boolean isOnError) {
        xListView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mLoadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mLoadingProgressBar.setVisibility(isOnError ? View.GONE : View.VISIBLE);
        mErrorImg.setVisibility(isOnError ? View.VISIBLE : View.GONE);
        mErrorTv.setText(isOnError ? R.string.xlistview_no_more : R.string.xlistview_header_hint_loading);
    }

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Item animation runs only while the list is moving.
            adapter.setAnim(scrollState != SCROLL_STATE_IDLE);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // This is the same ceiling initMap uses, so a refresh asks for the newest page again.
            params.put("AData4", 999999);
            obtainCases(view.getContext(), true);
        }

        @Override
        public void onLoadMore() {
            // An empty list keeps the old cursor.
            if (adapter.getCount() > 0) {
                // If the last loaded item has ID 101, the next request carries AData4 = 101.
                params.put("AData4", nextEndID());
            }
            obtainCases(view.getContext(), false);
        }
    };

    /** A page as the list shows it (newest first, as the service sends it). */
    protected List<CaseSource> page(List<CaseSource> result, boolean isRefresh) {
        return result;
    }

    /** The end ID of the next page: the last loaded item's ID. */
    protected int nextEndID() {
        // Requires a non-empty adapter, which onLoadMore checks before calling.
        return adapter.getItem(adapter.getCount() - 1).ID;
    }

    /**
     * Runs once per retained view, so AData5 holds the login state at that moment. Logging in
     * later does not change it for this list; when not logged in it sends -1.
     */
    private void initMap() {
        params = new HashMap<>();
//		AData0：类型（0：招办案源列表，其他：律所明说列表）
        params.put("AData0", 1);
//		AData1：律所所在地区ID
        params.put("AData1", 1);
//		AData2：搜索关键字（空为所有）
        params.put("AData2", "");
//		AData3：案源类别ID（-1为不限）
        params.put("AData3", -1);
//		AData4：结束的案源ID
        params.put("AData4", 999999);
//		AData5：用户ID
        params.put("AData5", Login.isLogin ? Login.userid : -1);
//		AData6：发布时间(天)（-1为不限）
        params.put("AData6", -1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the adapter index; the list's own header and footer give -1.
        if (id < 0) {
            return;
        }
        // The tapped item travels as a Serializable under "cs", together with flag 12.
        Intent intent = new Intent(getActivity(), CaseManageTalkingDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cs", adapter.getItem((int) id));
        intent.putExtras(bundle);
        intent.putExtra("flag", 12);
        startActivity(intent);
    }
}
