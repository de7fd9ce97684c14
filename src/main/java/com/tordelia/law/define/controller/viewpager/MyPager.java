/*
 * Connects a ViewPager to a fixed list of page views and to a row of dot indicators, inflating one
 * dot per page. The adapter adds and removes the caller's own View objects, and a page-change
 * listener highlights the dot that matches the selected page. startTimer starts a Timer whose task
 * only posts an empty message to the handler. The handler advances the page modulo the page count
 * on the handler's thread. stopTimer cancels the Timer and drops any tick already queued.
 */
package com.tordelia.law.define.controller.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordelia.law.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播图：ViewPager显示页面(一般由ViewScroll.getView生成)，下方圆点标出当前页，
 * startTimer后每隔3秒自动翻到下一页，最后一页之后回到第一页。
 */
public class MyPager {

	ViewPager viewPager;
	List<View> views;
	List<ImageView> dots = new ArrayList<ImageView>();
	Timer timer;

	/**
	 * 定时器线程只发消息，翻页在主线程进行
	 */
	Handler handler = new Handler() {
		// Handler() with no Looper argument binds to the thread that constructs MyPager, which
		// must therefore have a Looper.
		@Override
		public void handleMessage(Message msg) {
			// The size check avoids a modulo by zero; with 3 pages, page 2 wraps to (2 + 1) % 3 =
			// 0.
			if (views.size() > 0) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
			}
		}
	};

	/**
	 * @param viewPager 显示页面的ViewPager
	 * @param dotLayout 放圆点的布局，原有的圆点会被清掉，每页加一个pager_item
	 * @param views     轮播的页面
	 */
	public MyPager(Context ctx, ViewPager viewPager, LinearLayout dotLayout, List<View> views) {
		this.viewPager = viewPager;
		this.views = views;

		// Removing the old dots keeps their count equal to the page count when the same layout is
		// reused.
		dotLayout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			View v = LayoutInflater.from(ctx).inflate(R.layout.pager_item, dotLayout, false);
			dotLayout.addView(v);
			dots.add((ImageView) v.findViewById(R.id.pager_item_imageView1));
		}

		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return MyPager.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object returned by instantiateItem is the View itself, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = MyPager.this.views.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDot(position);
			}
		});
		viewPager.setCurrentItem(0);
		// Called directly because the listener may not fire when the pager is already on page 0.
		setDot(0);
	}

	private void setDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Exactly one dot gets the focused image; a position outside the range leaves every
			// dot normal.
			dots.get(i).setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	/**
	 * 开始自动翻页；已在运行或不足两页时不做任何事
	 */
	public void startTimer() {
		// The null check prevents a second Timer, and with fewer than two pages there is nothing
		// to rotate.
		if (timer != null || views.size() < 2) {
			return;
		}
		timer = new Timer();
		// The first tick comes 3 s after the call, and then another every 3 s.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 3000, 3000);
	}

	/**
	 * 停止自动翻页
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops a tick that the Timer queued just before cancelling, so the page does not move
		// after stopping.
		handler.removeMessages(0);
	}
}
