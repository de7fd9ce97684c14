/*
 * Fragment that lists one user's entries in an XListView through AnswerAdapter1. The entries come
 * from the GetQuestionsList service, called with AData3 set to the user id and AData4 set to 1.
 * Refresh resets AData2 to 999999 and replaces the list, and load-more sets AData2 to the last
 * loaded item's id and appends. obtainAnswers maps each result onto the adapter and the loading
 * views, and requestAnswers performs the request and the parse. Both of requestAnswers' paths end
 * with onFinished, which stops the list's indicators.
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
import com.tordelia.law.adapter.AnswerAdapter1;
import com.tordelia.law.askanswer.ActivityAnswerDetails;
import com.tordelia.law.bean.Answer;
import com.tordelia.law.define.controller.listview.ListCallBack;
import com.tordelia.law.define.controller.listview.XListView;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FragmentMyAsk extends Fragment implements AdapterView.OnItemClickListener {
	XListView mXlistView;
	AnswerAdapter1 adapter;
	View view;
	private ViewGroup mLoadingLayout;
	private ProgressBar mLoadingProgressBar;
	private ImageView mErrorImg;
	private TextView mErrorTv;
	/**
	 * This map is reused and changed in place by every request, so AData2 keeps its last value
	 * between calls.
	 */
	Map<String, Object> params = new HashMap<String, Object>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_xlistview, container, false);
		init();
		return view;
	}

	private void init() {
		mLoadingLayout = (ViewGroup) view.findViewById(R.id.loading_layout);
		mLoadingProgressBar = (ProgressBar) view
				.findViewById(R.id.loading_image);
		mErrorImg = (ImageView) view.findViewById(R.id.error_image);
		mErrorTv = (TextView) view.findViewById(R.id.error_msg);
		// 找控件
		mXlistView = (XListView) view.findViewById(R.id.lawer_answer_listview);
		// 初始化加载界面
		adapter = new AnswerAdapter1();
		mXlistView.setAdapter(adapter);
		// 设置监听事件
		mXlistView.setXListViewListener(mXlistViewListener);
		// 设置item点击事件
		mXlistView.setOnItemClickListener(this);
		// 拼接参数
		params.put("AData1", -1);
		params.put("AData2", 999999);
		params.put("AData3", Login.userid);
		params.put("AData4", 1);
		params.put("AData5", "");
		obtainAnswers(view.getContext(), true);
		showLoadingPage(true, false);
	}

	private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
		// 下拉刷新
		@Override
		public void onRefresh() {
			params.put("AData2", 999999);
			obtainAnswers(getActivity(), true);
		}

		// 加载更多
		@Override
		public void onLoadMore() {
			if (adapter.getCount() > 0) {
				// An empty adapter leaves AData2 as it was. With a last item id of 57, the next
				// page is requested with AData2 = 57.
				params.put("AData2",
						adapter.getItem(adapter.getCount() - 1).id);
			}
			obtainAnswers(getActivity(), false);
		}
	};

	private void obtainAnswers(final Context context, final boolean isRefresh) {
		// The spinner replaces the list only while the adapter is empty.
		if (adapter.getCount() == 0) {
			showLoadingPage(true, false);
		}

		ListCallBack<Answer> callBack = new ListCallBack<Answer>() {
			@Override
			public void onSuccessed(Context context, List<Answer> result) {
				// A load-more result that arrives while the adapter is empty replaces the
				// contents, the same as a refresh.
				if (!isRefresh && adapter.getCount() != 0) {
					showLoadingPage(false, false);
					adapter.loadMoreDatas(result);
				} else {
					showLoadingPage(false, false);
					adapter.refreshDatas(result);
				}
				// Only an empty result list turns load-more off. A null result or any non-empty
				// page turns it on again.
				mXlistView
						.setPullLoadEnable(result == null || result.size() > 0 ? true
								: false);
			}

			@Override
			public void onFailed(Context context, String errMsg) {
				// When items are already listed, a failure keeps them visible and only shows the
				// toast.
				if (adapter.getCount() == 0) {
					showLoadingPage(true, true);
				}
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished(Context context) {
				// Both indicators are stopped, whichever gesture started the request.
				mXlistView.stopRefresh();
				mXlistView.stopLoadMore();
			}
		};
		requestAnswers(getActivity(), callBack);
	}

	public void requestAnswers(final Context context,
			final ListCallBack<Answer> callBack) {

		// A JSONException reports "数据解析异常！" and a transport failure reports "获取数据失败！". onFinished
		// is called after onSuccessed or onFailed on both paths.
		new HttpUrlConnection().netBack("http://lawservice.example:81/LawService.asmx/GetQuestionsList", params,
				new HttpUrlConnection.CallBack() {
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
	 * isVisible chooses between the list and the loading layout. isOnError chooses between the
	 * spinner and the error image and text.
	 */
	public void showLoadingPage(boolean isVisible, boolean isOnError) {
		// For example, (true, false) shows the loading layout with the spinner and the
		// xlistview_header_hint_loading text, and (false, false) shows only the list.
		mXlistView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		mLoadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		mLoadingProgressBar.setVisibility(isOnError ? View.GONE : View.VISIBLE);
		mErrorImg.setVisibility(isOnError ? View.VISIBLE : View.GONE);
		mErrorTv.setText(isOnError ? R.string.xlistview_no_more
				: R.string.xlistview_header_hint_loading);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ActivityAnswerDetails.class);
		// The row id, cast to int, selects the adapter item, which is passed under the extra key
		// "answer". putExtra requires Answer to be Serializable or Parcelable.
		intent.putExtra("answer", adapter.getItem((int) id));
		startActivity(intent);
	}

}
