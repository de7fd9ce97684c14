/*
 * Lists the newest case sources in a pull-to-refresh list whose header is a grid of eight case
 * categories. The shared params map drives every request: obtainCases builds a callback, and
 * requestCases posts params to the case list service, parses the reply and caches the raw text.
 * The callback then replaces or appends adapter data and switches between the list, a loading page
 * and an error page. Refresh resets the paging key AData4, load more sets it to the last shown
 * item's ID, and a zone picked on another screen replaces AData1 and refreshes.
 */
package com.tordelia.law.casesource;

import android.annotation.SuppressLint;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.adapter.CaseSourceAdapter;
import com.tordelia.law.adapter.CaseTypeAdapter;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.bean.Type;
import com.tordelia.law.casemanage.talking.CaseManageTalkingDetailsActivity;
import com.tordelia.law.casesource.order.CaseSourceOrderActivity;
import com.tordelia.law.define.controller.listview.ListCallBack;
import com.tordelia.law.define.controller.listview.XListView;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.SPUtils;
import com.tordelia.law.utils.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FragmentLatestCaseSource extends Fragment implements AdapterView.OnItemClickListener {

    View view;
    XListView xListView;
    CaseSourceAdapter adapter;
    Context context;
    GridView gridView;

    /**
     * Parallel to types: index i pairs an icon with a category label, and init reads exactly the
     * first eight of each.
     */
    final int[] imgIds = {
            R.drawable.newest_case_classify1, R.drawable.newest_case_classify2,
            R.drawable.newest_case_classify3, R.drawable.newest_case_classify4,
            R.drawable.newest_case_classify5, R.drawable.newest_case_classify6,
            R.drawable.newest_case_classify7, R.drawable.newest_case_classify8};
    final String[] types = {"全部", "民事", "商事", "知识产权", "行政", "刑事", "涉外/海事", "其他"};
    /**
     * Request parameters shared by every fetch; the listeners and onActivityResult change entries
     * in place rather than building a new map.
     */
    public Map<String, Object> params;

    /**
     * loading
     */
    private ViewGroup mLoadingLayout;
    private ProgressBar mLoadingProgressBar;
    private ImageView mErrorImg;
    private TextView mErrorTv;
    /**
     * Null until a zone comes back from the order screen, and initMap sends 1 while it is null.
     */
    String zoneID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs only when the view is first built, so its wiring and its first request happen
        // once; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_xlistview, container, false);
            init();
        }
        return view;
    }

    @SuppressLint("InflateParams")
    private void init() {
        context = getActivity();
        initMap();
        adapter = new CaseSourceAdapter();
        mLoadingLayout = (ViewGroup) view.findViewById(R.id.loading_layout);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_image);
        mErrorImg = (ImageView) view.findViewById(R.id.error_image);
        mErrorTv = (TextView) view.findViewById(R.id.error_msg);
        xListView = (XListView) view.findViewById(R.id.lawer_answer_listview);

        // The header is inflated without a parent and added to the list, so it scrolls with the
        // cases; its grid and the list share this fragment as click listener.
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.head_gridview, null);
        xListView.addHeaderView(v);
        gridView = (GridView) v.findViewById(R.id.latest_case_gridview);
        gridView.setOnItemClickListener(this);
        CaseTypeAdapter caseTypeadapter = new CaseTypeAdapter();
        gridView.setAdapter(caseTypeadapter);
        List<Type> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Type type = new Type();
            type.imgId = imgIds[i];
            type.TypeName = types[i];
            list.add(type);
        }
        caseTypeadapter.refreshDatas(list);

        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(this);

        xListView.setOnScrollListener(mScrollListener);
        xListView.setXListViewListener(mXlistViewListener);

        obtainCases(view.getContext(), true);
        showLoadingPage(true, false);
    }

    private void obtainCases(Context context, final boolean isRefresh) {
        // Only an empty list gets the loading page; when items are already shown, a refresh or
        // load more keeps them visible while the request runs.
        if (adapter.getCount() == 0) {
            showLoadingPage(true, false);
        }
        ListCallBack<CaseSource> callBack =  new ListCallBack<CaseSource>() {
            @Override
            public void onSuccessed(Context context, List<CaseSource> result) {
                // An empty adapter also takes the replace path, so data that arrives first from a
                // load more still fills the list.
                if (isRefresh || adapter.getCount() == 0) {
                    showLoadingPage(false, false);
                    adapter.refreshDatas(result);
                } else {
                    showLoadingPage(false, false);
                    adapter.loadMoreDatas(result);
                }
                // A page of 0 items turns pull-to-load off and any non-empty page turns it on
                // again, so after an empty page the list stops asking for more until a refresh
                // brings data.
                xListView.setPullLoadEnable(result == null || result.size() > 0);
            }

            @Override
            public void onFailed(Context context, String errMsg) {
                // With items on screen a failure only shows a toast; the error page replaces the
                // list only when there is nothing to keep.
                if (adapter.getCount() == 0) {
                    showLoadingPage(true, true);
                }
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(Context context) {
                // Runs after both success and failure, so the indicator of whichever gesture
                // started the request is stopped.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        };
        requestCases(getActivity() , callBack);
    }

    public void requestCases(final Context context, final ListCallBack<CaseSource> callBack) {
        new HttpUrlConnection().netBack("http://api.service.example:81/QunShiService.asmx/GetCaseList", params, new HttpUrlConnection.CallBack() {
            @Override
            public void success(String result) {
                List<CaseSource> list = new ArrayList<>();
                try {
                    // If parsing throws, nothing is cached and onFailed runs instead of
                    // onSuccessed; onFinished follows in either case.
                    list = CaseSource.parse(result);
                    // The raw reply text, not the parsed list, is saved under casesourcecache, and
                    // only after it parsed without error.
                    SPUtils.put(context, "casesourcecache", result);
                    callBack.onSuccessed(context, list);
                }  catch (JSONException e) {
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
     * isVisible chooses between the list and the status page, and isOnError chooses what the
     * status page shows: (true, false) is the spinner with the loading text, (true, true) the
     * error image with the no-more text, and (false, false) the list.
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
            // The adapter is told to animate rows only while the list is moving and to stop once
            // it is idle.
            if (scrollState == SCROLL_STATE_IDLE) {
                adapter.setAnim(false);
            } else {
                adapter.setAnim(true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Putting the end ID back to 999999, the value initMap starts with, makes the request
            // fetch from the top again.
            params.put("AData4", 999999);
            obtainCases(getActivity(), true);
        }

        @Override
        public void onLoadMore() {
            if (adapter.getCount() > 0) {
                // For example, if the last row has ID 850, the next request asks for cases ending
                // at 850 and the results are appended; with no rows AData4 keeps its last value.
                params.put("AData4", adapter.getItem(adapter.getCount() - 1).ID);
            }
            obtainCases(getActivity(), false);
        }
    };

    /**
     * Values are read once, when init runs, so a login change after that does not reach params; a
     * zone chosen later is put in by onActivityResult.
     */
    private void initMap() {
        params = new HashMap<>();
//		AData0：String 	是	类型（0：招办案源列表，其他：律所明说列表）
        params.put("AData0", 1);
//		AData1：String    	否	律所所在地区ID
        params.put("AData1", zoneID == null ? 1 : zoneID);
//		AData2：String    	否	搜索关键字（空为所有）
        params.put("AData2", "");
//		AData3：int    	否	案源类别ID（-1为不限）
        params.put("AData3", -1);
//		AData4：int    	是	结束的案源ID
        params.put("AData4", 999999);
//		AData5：int    	否	用户ID（最新案源不需要）
        params.put("AData5", Login.isLogin ? Login.userid : -1);
//		AData6：int    	否	发布时间(天)（-1为不限）
        params.put("AData6", -1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid and the list both report here, so the parent's id tells a category tap from a
        // case tap.
        switch (parent.getId()){
            case R.id.lawer_answer_listview:
                Intent intent = new Intent(context, CaseManageTalkingDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The row's id is used as the adapter index; the chosen case goes to the details
                // screen as a serializable extra, with flag 12.
                bundle.putSerializable("cs", adapter.getItem((int) id));
                intent.putExtras(bundle);
                intent.putExtra("flag", 12);
                startActivity(intent);
                break;

            case R.id.latest_case_gridview:
                Intent it = new Intent(getActivity(), CaseSourceOrderActivity.class);
                // Every category cell opens the same screen with request code 202, which
                // onActivityResult matches.
                startActivityForResult(it, 202);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 34 for request 202 carries a zone; any other result leaves params
        // unchanged.
        if (requestCode == 202 && resultCode == 34) {
            zoneID = data.getStringExtra("zoneID");
            Toaster.showToast(getActivity(), zoneID);
            // 按所选地区从头重新加载
            params.put("AData1", zoneID);
            // Going through the refresh listener resets AData4 as well, so the list is replaced
            // rather than appended.
            mXlistViewListener.onRefresh();
        }
    }
}
