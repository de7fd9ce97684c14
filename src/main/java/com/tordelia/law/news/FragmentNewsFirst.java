/*
 * Builds the news home page. The first onCreateView wires pull-to-refresh and the list adapter,
 * then sends two independent requests: one for top stories, which become a timed carousel, and one
 * for the first page of the list. A header pull resets the list cursor and repeats both requests.
 * A footer pull moves the cursor to the last loaded item's ID and appends the next page. The
 * fragment keeps both parameter maps and reuses them on every call, so the cursor in params is the
 * state that ties the pages together. The carousel timer is stopped whenever its pager is replaced
 * and when the fragment is destroyed.
 */
package com.tordelia.law.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tordelia.law.R;
import com.tordelia.law.adapter.NewsAdapter;
import com.tordelia.law.bean.News;
import com.tordelia.law.constant.Url;
import com.tordelia.law.define.controller.listview.MyListView;
import com.tordelia.law.define.controller.listview.PullToRefreshView;
import com.tordelia.law.define.controller.viewpager.MyPager;
import com.tordelia.law.define.controller.viewpager.ViewScroll;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 新闻首页：顶部是置顶新闻的轮播图，下面是第一页新闻列表。
 * 下拉刷新轮播图和列表，上拉加载更多新闻。
 */
public class FragmentNewsFirst extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Inflated once and kept, so later onCreateView calls return the same hierarchy. The callbacks
	 * also take their Context from it.
	 */
	View view;
	PullToRefreshView mPullToRefreshView;
	MyListView listView;
	NewsAdapter adapter;
	ViewPager viewPager;
	LinearLayout dotLayout;
	/**
	 * 轮播图，置顶新闻返回后才创建，之前为null
	 */
	public MyPager myPager;
	/**
	 * 新闻列表参数：AData1为结束的新闻ID(第一页999999)，AData2为新闻类别(-1为全部)
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * 置顶新闻的参数，和列表分开，两个请求可能同时在发
	 */
	Map<String, Object> topParams = new HashMap<String, Object>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The kept view is returned as it is on later calls, so init and its requests run only
		// once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_news_first, container, false);
			init();
		}
		return view;
	}

	private void init() {
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.news_first_RefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		viewPager = (ViewPager) view.findViewById(R.id.shouye_viewpager);
		dotLayout = (LinearLayout) view.findViewById(R.id.dot_viewFlipper1);

		listView = (MyListView) view.findViewById(R.id.news_first_listview);
		adapter = new NewsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The list parameters must be set before getNews reads them. The top-news request uses
		// topParams, to which nothing is added here.
		setPostGetNewsList();
		getTopNews();
		getNews(true);
	}

	private void setPostGetNewsList() {
		params.put("AData1", 999999);
		params.put("AData2", -1);
	}

	/**
	 * 获取置顶新闻，做成轮播图
	 */
	private void getTopNews() {
		new HttpUrlConnection().netBack(Url.GET_NEWS_LIST_TOP, topParams, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String result) {
				List<News> list;
				try {
					list = News.parse(result);
				} catch (JSONException e) {
					// A response that can't be parsed is ignored, and the current carousel stays
					// in place.
					return;
				}
				// 没有置顶新闻时保留原来的轮播图
				if (list.size() == 0) {
					return;
				}
				Context context = view.getContext();
				List<View> views = new ArrayList<View>();
				for (final News news : list) {
					// Each slide loads its image from the download base URL joined to the item's
					// image name, and it shows the item's main title.
					View v = ViewScroll.getView(context, Url.DOWN_LOAD_IMG + news.newsImg, news.newsMainTitle);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The loop variable is final, so each click handler captures its own
							// news item.
							openNews(news.fileID);
						}
					});
					views.add(v);
				}
				// The old pager's timer is stopped before the reference is replaced, because after
				// that the fragment can no longer reach it.
				if (myPager != null) {
					myPager.stopTimer();
				}
				myPager = new MyPager(context, viewPager, dotLayout, views);
				// 隐藏时不翻页，显示时由FragmentMessage启动
				if (isVisible()) {
					myPager.startTimer();
				}
			}

			@Override
			public void fail() {
			}
		});
	}

	/**
	 * 获取新闻列表，isRefresh为true时替换列表，否则接在后面
	 */
	private void getNews(final boolean isRefresh) {
		new HttpUrlConnection().netBack(Url.GET_NEWS_LIST, params, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String result) {
				// Both indicators are closed because the callback doesn't know which pull started
				// the request.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				try {
					List<News> list = News.parse(result);
					// A refresh replaces the data even with an empty list. A load-more that
					// returns zero items only shows a toast and keeps the rows.
					if (isRefresh) {
						adapter.refreshDatas(list);
					} else if (list.size() == 0) {
						Toaster.showToast(view.getContext(), "没有更多新闻了");
					} else {
						adapter.loadMoreDatas(list);
					}
				} catch (JSONException e) {
					Toaster.showToast(view.getContext(), "数据解析异常！");
				}
			}

			@Override
			public void fail() {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// The failure toast is shown for both refresh and load-more, and the list is left
				// as it was.
				Toaster.showToast(view.getContext(), "获取数据失败！");
			}
		});
	}

	/**
	 * Carousel slides and list rows both open the detail screen through here, passing the ID as
	 * the int extra newsId.
	 */
	private void openNews(int newsId) {
		Intent intent = new Intent(view.getContext(), NewsDetatilsActivity.class);
		intent.putExtra("newsId", newsId);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openNews(adapter.getItem(position).fileID);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting AData1 to the first-page value undoes the cursor left by earlier footer pulls,
		// so the list is fetched from the newest item again.
		params.put("AData1", 999999);
		getTopNews();
		getNews(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 以最后一条新闻的ID作为结束ID，列表为空时沿用原来的值
		if (adapter.getCount() > 0) {
			// For example, if the last row has fileID 120, the next request asks for the page that
			// ends at 120, and the results are appended by getNews(false).
			params.put("AData1", adapter.getItem(adapter.getCount() - 1).fileID);
		}
		getNews(false);
	}

	@Override
	public void onDestroy() {
		// The pager exists only after top news has arrived, so it may still be null here.
		if (myPager != null) {
			myPager.stopTimer();
		}
		super.onDestroy();
	}
}
