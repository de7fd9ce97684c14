/*
 * Caches the title, subtitle, comment-count, time and image views of one news row, then fills them
 * from a News item. The image is loaded with Universal Image Loader.
 */
package com.tordelia.law.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.News;

public class ViewHolder {
	
	TextView newsMainTitle, newsViceTitle, commentNum, sendTime;
	ImageView img;
	public ViewHolder(View convertView, int position){
		newsMainTitle = (TextView)convertView.findViewById(R.id.news_main_title_textView1);
		newsViceTitle = (TextView)convertView.findViewById(R.id.news_vice_title_textView1);
		commentNum = (TextView)convertView.findViewById(R.id.news_comments_num_textView1);
		sendTime = (TextView)convertView.findViewById(R.id.news_send_time_textView2);
		img = (ImageView)convertView.findViewById(R.id.get_news_imageView1);	
	}
	
	/**
	 * The image URL is the news-image folder plus news.newsImg, so that field must be a bare file
	 * name. The position argument is not read here.
	 */
	public void bindView(News news, int position){
		newsMainTitle.setText(news.newsMainTitle);
		newsViceTitle.setText(news.newsViceTitle);
		commentNum.setText(news.commentNum);
		sendTime.setText(news.sendTime);
		// 使用 universal-image-loader加载图片
		ImageLoader.getInstance().displayImage(
				"http://lawfirm.example:85/IMG/NewsImg/" + news.newsImg, img);	
	}
	
	
}
