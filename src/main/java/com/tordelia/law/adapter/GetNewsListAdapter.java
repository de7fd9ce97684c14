/*
 * Binds a list of News items to rows showing main and sub titles, comment count, latest comment
 * time and an image. The image is loaded through the global ImageLoader from a fixed path plus the
 * item's image name. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.tordelia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.News;

import java.util.List;

/**
 * 获取精彩纷呈新闻列表自定义适配器
 */
public class GetNewsListAdapter extends BaseAdapter {

	/**
	 * Held by reference and never replaced after construction, so what is shown changes only by
	 * editing this same list and notifying the adapter.
	 */
	List<News> listxx;
	Context mContext;

	public GetNewsListAdapter(List<News> listxx, Context context) {
		this.listxx = listxx;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return listxx.size();
	}

	@Override
	public Object getItem(int position) {
		return listxx.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		// Only a freshly inflated row looks up its child views; recycled rows reuse the holder
		// from the tag, which relies on every row using the same layout.
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.get_news_list_item, null);

			// 大标题
			hold.newsMainTitle = (TextView) convertView.findViewById(R.id.news_main_title_textView1);
			// 副标题
			hold.newsViceTitle = (TextView) convertView.findViewById(R.id.news_vice_title_textView1);
			// 评论数量
			hold.commentNum = (TextView) convertView.findViewById(R.id.news_comments_num_textView1);
			// 最新一条评论发送时间
			hold.sendTime = (TextView) convertView.findViewById(R.id.news_send_time_textView2);
			// 图片
			hold.img = (ImageView) convertView.findViewById(R.id.get_news_imageView1);

			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		// 显示文本内容
		hold.newsMainTitle.setText(listxx.get(position).newsMainTitle);
		hold.newsViceTitle.setText(listxx.get(position).newsViceTitle);
		hold.commentNum.setText(listxx.get(position).commentNum);
		hold.sendTime.setText(listxx.get(position).sendTime);
		// 加载图片，原地址+图片名
		ImageLoader.getInstance().displayImage("http://192.168.2.254:85/IMG/NewsImg/"+listxx.get(position).newsImg,hold.img);


		return convertView;
	}

	/**
	 * Each field matches one child of get_news_list_item and is looked up once per inflation.
	 */
	class ViewHolder {
		// 粗标题
		TextView newsMainTitle;
		// 细标题
		TextView newsViceTitle;
		// 评论数量
		TextView commentNum;
		// 最新一条评论发送时间
		TextView sendTime;
		// 图片
		ImageView img;
	}
}
