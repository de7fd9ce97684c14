/*
 * Binds a list of NewsComment items to comment rows showing avatar, time, author, text and a like
 * count, and lets the user toggle a like on each row. getView reuses rows through a ViewHold kept
 * in the view tag, then attaches a fresh MyOnclickListener bound to the row position. A click
 * flips the item's isPraise flag and ClickGoodCount in memory. It then fills one of two shared
 * parameter maps and posts it to the one like endpoint, with AData4 choosing like (1) or unlike
 * (0). notifyDataSetChanged then redraws the list from the changed item.
 */
package com.tordelia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.NewsComment;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.MD5Algorithmetic;
import com.tordelia.law.utils.ToastUtils;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表自定义适配器
 */
public class CommentListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the click handlers change the caller's own item objects.
	 */
	List<NewsComment> listxx;
	Context mContext;

	/**
	 * Shared holder field that getView overwrites on every call; it only refers to the right row
	 * inside a single getView call.
	 */
	ViewHold hold = null;

	public CommentListAdapter(List<NewsComment> listxx, Context context) {
		this.listxx = listxx;
		this.mContext = context;
	}

	/**
	 * Swaps the backing list without notifying the view, so callers must call notifyDataSetChanged
	 * afterwards for the list to redraw.
	 */
	public void setList(List<NewsComment> listxx) {
		this.listxx = listxx;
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

	int flag = 0;
	// 点赞与取消点赞共用的接口地址
	String url = "http://lawservice.example:81/Service.asmx/ClickGoodObject";

	/**
	 * Both maps live on the adapter and are reused for every click; each fill overwrites the same
	 * keys with the clicked item's values.
	 */
	Map<String, Object> clickParams = new HashMap<String, Object>();
	Map<String, Object> noClickParams = new HashMap<String, Object>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_list_item, null);

            //头像
            hold.touxiang = (ImageView) convertView.findViewById(R.id.comment_touxiang_imageView1);
            //评论时间
            hold.postDate = (TextView) convertView.findViewById(R.id.post_date_textView1);
            //点赞次数
            hold.comNum = (TextView) convertView.findViewById(R.id.comment_num_textView2);
            //评论内容
            hold.comCon = (TextView) convertView.findViewById(R.id.comment_content_textView3);
            //整个点赞背景
             hold.zone = (LinearLayout) convertView.findViewById(R.id.click_good_LL);
            //点赞图标
            hold.praiseIcon = (ImageView) convertView.findViewById(R.id.praise_imageView1);
            // 评论人
            hold.comPer = (TextView) convertView.findViewById(R.id.comment_user_name_textView1);

			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		

		// 显示文本内容
		hold.postDate.setText(listxx.get(position).CommentTime);
		hold.comCon.setText(listxx.get(position).CommentMemo);
		ImageLoader.getInstance().displayImage("http://lawservice.example:81/UpLoadFile/Image/"+listxx.get(position).PhotoFileName,hold.touxiang);

		hold.comPer.setText(listxx.get(position).NickName);

		// The isPraise check just below always sets the icon again, so the icon shown follows
		// isPraise, not ClickGoodFlag.
		if (listxx.get(position).ClickGoodFlag == 1) {// 已点赞时加载点赞图标
			hold.praiseIcon.setBackgroundResource(R.drawable.information_comment_praise2);
		} else if (listxx.get(position).ClickGoodFlag == 0) {// 未点赞时加载点赞图标
			hold.praiseIcon.setBackgroundResource(R.drawable.information_comment_praise1);
		}

		if (listxx.get(position).isPraise) {
			hold.praiseIcon.setBackgroundResource(R.drawable.information_comment_praise2);
		} else {
			hold.praiseIcon.setBackgroundResource(R.drawable.information_comment_praise1);
		}

		// A new listener per bind captures the current position, so a recycled row acts on the
		// item it now shows.
		MyOnclickListener listener = new MyOnclickListener(position);
		hold.zone.setOnClickListener(listener);

		// 显示点赞次数
		hold.comNum.setText(listxx.get(position).ClickGoodCount + "");

		return convertView;
	}

	// 点赞监听器
	private class MyOnclickListener implements View.OnClickListener {
		private int position;

		public MyOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
				// Example: an item with ClickGoodCount 3 and isPraise false becomes 4 and true,
				// and its request carries AData4 = 1; clicking again returns it to 3 and false and
				// sends AData4 = 0.
				if (listxx.get(position).isPraise) {
					//点击一次取消点赞，再点一次又是点赞
					setPostNoClickGoodParams();

					//把原来的计数-1，取消点赞时参数AData4=0
					listxx.get(position).ClickGoodCount--;
					// State changes before the request so the redraw at the end of onClick shows
					// it at once; fail() leaves it as set.
					listxx.get(position).isPraise = false;
					new HttpUrlConnection().netBack(url, noClickParams, new HttpUrlConnection.CallBack() {

						@Override
						public void success(String result) {
							//接口返回1时，取消点赞成功

							XmlStrChangeToJsonStr strChange = new XmlStrChangeToJsonStr(result);
							String jsonStr = strChange.getJsonStr();
							// Only a converted reply of exactly "1" shows a toast; any other reply
							// is ignored.
							if (jsonStr.equals("1")) {
								ToastUtils.toastUtils(mContext, "取消点赞");
							}

						}

						@Override
						public void fail() {
						}
					});
				} else {//没有点赞，点击后变为点赞

					listxx.get(position).isPraise = true;

					listxx.get(position).ClickGoodCount++;

					//设置点赞的参数
					setPostClickGoodParams();

					new HttpUrlConnection().netBack(url, clickParams, new HttpUrlConnection.CallBack() {

						@Override
						public void success(String result) {
							//服务器返回1时，点赞成功
							XmlStrChangeToJsonStr strChange = new XmlStrChangeToJsonStr(result);
							String jsonStr = strChange.getJsonStr();
							if (jsonStr.equals("1")) {
								ToastUtils.toastUtils(mContext, "已赞");
							}

						}

						@Override
						public void fail() {
						}
					});
				}

				//刷新界面
				notifyDataSetChanged();

		}

		/**
		 * 设置取消点赞参数
		 */
		private void setPostNoClickGoodParams() {
			// 提交
			noClickParams.put("AData1", listxx.get(position).RegID);
			// RegID and CommentID from the item identify the target; AData2 is the same fixed 5 in
			// both the like and unlike requests.
			noClickParams.put("AData2", 5);
			noClickParams.put("AData3", listxx.get(position).CommentID);
			noClickParams.put("AData4", 0);// 0表示取消点赞
			//MD5验证
			noClickParams.put("AData101", new MD5Algorithmetic().key1);
			noClickParams.put("AData102", new MD5Algorithmetic().key2);
			// Three separate MD5Algorithmetic instances supply the two keys and the digest.
			noClickParams.put("AData103", new MD5Algorithmetic().encodeByMD5());

		}
		/**
		 * 设置点赞参数
		 */
		private void setPostClickGoodParams() {
			// 提交
			clickParams.put("AData1", listxx.get(position).RegID);
			clickParams.put("AData2", 5);
			clickParams.put("AData3", listxx.get(position).CommentID);
			clickParams.put("AData4", 1);// 1表示点赞
			//MD5验证
			clickParams.put("AData101", new MD5Algorithmetic().key1);
			clickParams.put("AData102", new MD5Algorithmetic().key2);
			clickParams.put("AData103", new MD5Algorithmetic().encodeByMD5());
		}
	}

	/**
	 * Caches the seven row views so findViewById runs once per inflated row.
	 */
	class ViewHold {
		TextView postDate;

		TextView comNum;

		TextView comCon;

		TextView comPer;

		LinearLayout zone;

		ImageView praiseIcon;

		ImageView touxiang;
	}
}
