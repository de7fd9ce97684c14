/*
 * Holds news items in its own list, which callers fill through refreshDatas (replaces the
 * contents) or loadMoreDatas (appends). Both refresh the view and ignore null. getView recycles
 * rows through a shared ViewHolder class that binds each News item, and with setAnim(true) each
 * bound row grows from 30% to full size.
 */
package com.tordelia.law.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelia.law.R;
import com.tordelia.law.bean.News;
import com.tordelia.law.viewHolder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter{	
	private List<News> mList = new ArrayList<News>();
	private boolean isAnim;   //是否支持动画效果
	
	/**
	 * Returns the live internal list, not a copy; changes made to it need notifyDataSetChanged to
	 * show.
	 */
	public List<News> getmList() {
		return mList;
	}
	
	public void setAnim(boolean isAnim){
		this.isAnim = isAnim;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public News getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 重新刷新数据
	 * @param list
	 */
	public void refreshDatas(List<News> list) {
		Log.i("more", "refreshDatas");
		
		// A null list keeps the current items, while an empty list clears them; example: with 20
		// items, refreshDatas of 10 leaves 10.
		if(list != null){
			mList.clear();
			mList.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * 加载更多显示数据
	 * @param list
	 */
	public void loadMoreDatas(List<News> list) {
		Log.i("more", "loadMoreDatas");
		
		// Appends after existing items; example: with 20 items, loadMoreDatas of 10 gives 30.
		if(list != null){
			mList.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.get_news_list_item, null);
			// The holder is built only for new rows; every bind, new or recycled, goes through
			// bindView with the current position.
			hold = new ViewHolder(convertView,position);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		//动画
		if(isAnim){
			// Both axes start at 0.3 and reach 1 in 400 ms, replaying each time a row is bound,
			// including while scrolling.
			ObjectAnimator.ofFloat(convertView, "scaleY", new float[] { 0.3f, 1f }) .setDuration(400).start();
			ObjectAnimator.ofFloat(convertView, "scaleX", new float[] { 0.3f, 1f }) .setDuration(400).start();
		}
		
		News news = getItem(position);
		hold.bindView(news,position);
		return convertView;
	}
}
