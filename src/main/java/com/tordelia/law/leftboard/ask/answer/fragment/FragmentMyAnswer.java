/*
 * Fragment that lists one user's entries in an XListView through AnswerAdapter2. The entries come
 * from the GetQuestionsList service, called with AData3 set to the user id and AData4 set to 2. A
 * pull-to-refresh resets AData2 to 999999 and replaces the adapter contents. A load-more sets
 * AData2 to the id of the last loaded item and appends the results. obtainAnswers decides how a
 * result changes the adapter and the loading views, while requestAnswers runs the request and the
 * parse. onFinished follows both the success and the failure path, so the list's refresh and
 * load-more indicators stop either way.
 */
package com.tordelia.law.leftboard.ask.answer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.law.R;
import com.tordelia.law.adapter.AnswerAdapter2;
import com.tordelia.law.askanswer.ActivityAnswerDetails;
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

public class FragmentMyAnswer extends Fragment  implements AdapterView.OnItemClickListener{
	XListView mXlistView;
	AnswerAdapter2 adapter;
	View view;
	private ViewGroup mLoadingLayout;  
	private ProgressBar mLoadingProgressBar;
	private ImageView mErrorImg;
	private TextView mErrorTv;
	/**
	 * The fragment keeps this one map and changes it in place, so AData2 carries over from one
	 * request to the next until a refresh or load-more sets it again.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_xlistview,container, false);
		init();
		return view;
	}

	
	private void init() {
		// Apart from the adapter class and the click toast, this request differs from
		// FragmentMyAsk only in AData4 (2 here, 1 there).
		params.put("AData1", -1);
		params.put("AData2",999999);
		params.put("AData3",Login.userid);
		params.put("AData4",2);
		params.put("AData5","");
	   
		mLoadingLayout = (ViewGroup) view.findViewById(R.id.loading_layout);  
		mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_image);  
		mErrorImg = (ImageView) view.findViewById(R.id.error_image);  
		mErrorTv = (TextView) view.findViewById(R.id.error_msg);  
		
		mXlistView = (XListView) view.findViewById(R.id.lawer_answer_listview);
		// 初始化加载界面
		adapter = new AnswerAdapter2();
		mXlistView.setAdapter(adapter);
		// 设置监听事件
		mXlistView.setXListViewListener(mXlistViewListener);
		// 设置item点击事件
		mXlistView.setOnItemClickListener(this);
		
		obtainAnswers(view.getContext(),true);
		showLoadingPage(true, false);
	}
	
	private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
		// 下拉刷新
		@Override
		public void onRefresh() {
			params.put("AData2",999999);
			obtainAnswers(getActivity(), true);
		}
		// 加载更多
		@Override
		public void onLoadMore() {
			// When the adapter is empty, AData2 keeps its previous value. If the last item's id is
			// 120, the next page is requested with AData2 = 120.
			if (adapter.getCount() > 0) {
				params.put("AData2", adapter.getItem(adapter.getCount() - 1).id);
			}
			obtainAnswers(getActivity(), false);
		}
	};

	private void obtainAnswers(final Context context, final boolean isRefresh) {

		// The full-page spinner appears only when nothing is listed yet. Otherwise the list stays
		// visible during the request.
		if (adapter.getCount() == 0) {
			showLoadingPage(true, false);
		}

		ListCallBack<Answer> callBack = new ListCallBack<Answer>() {

			@Override
			public void onSuccessed(Context context, List<Answer> result) {
				// A load-more that arrives while the adapter is empty is handled as a refresh and
				// replaces the contents.
				if (!isRefresh && adapter.getCount() != 0) {
					showLoadingPage(false, false);
					adapter.loadMoreDatas(result);
				} else {
					showLoadingPage(false, false);
					adapter.refreshDatas(result);
				}
				// Load-more is turned off only when the result is an empty list. A null result or
				// a non-empty page turns it back on.
				mXlistView.setPullLoadEnable(result == null || result.size() > 0 ? true : false);
			}

			@Override
			public void onFailed(Context context, String errMsg) {
				// The error page replaces the list only when there is nothing to show. Otherwise
				// existing items stay and only the toast appears.
				if (adapter.getCount() == 0) {
					showLoadingPage(true, true);
				}
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished(Context context) {
				// Both indicators are stopped because the callback does not record which gesture
				// started the request.
				mXlistView.stopRefresh();
				mXlistView.stopLoadMore();
			}
		};
		requestAnswers(getActivity(), callBack);
	}
	
	public void requestAnswers(final Context context, final ListCallBack<Answer> callBack) {
			// A JSONException from parsing is reported as "数据解析异常！" and a transport failure as
			// "获取数据失败！". onFinished runs after either report.
			new HttpUrlConnection().netBack("http://lawservice.example:81/LawService.asmx/GetQuestionsList",
					params,new HttpUrlConnection.CallBack() {
						@Override
						public void success(String result) {

							List<Answer> list = new ArrayList<Answer>();
							try {
								list = Answer.parse(result);
								callBack.onSuccessed(context, list);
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
	 * isVisible swaps the list for the loading layout. isOnError swaps the spinner for the error
	 * image and text.
	 */
	public void showLoadingPage(boolean isVisible, boolean isOnError) {  
        // For example, (true, true) hides the list and shows the loading layout with the error
        // image and xlistview_no_more text. (false, false) shows only the list.
        mXlistView.setVisibility(isVisible ? View.GONE : View.VISIBLE);  
        mLoadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE); 
        mLoadingProgressBar.setVisibility(isOnError ? View.GONE : View.VISIBLE);  
        mErrorImg.setVisibility(isOnError ? View.VISIBLE : View.GONE);  
        mErrorTv.setText(isOnError ? R.string.xlistview_no_more : R.string.xlistview_header_hint_loading);  
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each tap shows the literal text "onItemClick" as a toast before the details screen
		// opens.
		Toaster.showToast(parent.getContext(), "onItemClick");
		Intent intent = new Intent(getActivity(), ActivityAnswerDetails.class);
		// The item is looked up by the row id cast to int, not by position. It is passed under the
		// extra key "answer", which requires Answer to be Serializable or Parcelable.
		intent.putExtra("answer", adapter.getItem((int) id));
		startActivity(intent);
	}

	
}
