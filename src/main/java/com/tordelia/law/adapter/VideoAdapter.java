/*
 * Shows local videos as selectable rows: each row gets a thumbnail built from the file path, a
 * formatted duration and size, and a check mark that a tap on the thumbnail toggles. The selection
 * lives in each Video bean's select field and is mirrored in the row's ViewHold.flag. Because the
 * bean holds the selection, the mark survives row recycling and can be read back from the items.
 */
package com.tordelia.law.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.Video;
import com.tordelia.law.utils.VideoSizeDuration;

import java.util.HashMap;
import java.util.Map;

public class VideoAdapter extends CommonAdapter<Video> {

	String url = "http://service.example:81/UpLoadFile.aspx";
	Map<String, String> params = new HashMap<String, String>();
	Activity mChooseVideoActivity;

	public VideoAdapter(Activity mChooseVideoActivity) {
		this.mChooseVideoActivity = mChooseVideoActivity;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHold holder;
		if (convertView == null) {
			holder = new ViewHold();
			// The starting false is overwritten from the bean before the row is shown.
			holder.flag=false;
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_lawer_authentic_vedio, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_lawer_authentic_imageView1);
			holder.duration = (TextView) convertView
					.findViewById(R.id.item_lawer_authentic_duration_textView1);
			holder.size = (TextView) convertView
					.findViewById(R.id.item_lawer_authentic_size_textView1);
			holder.selectImg = (ImageView) convertView
					.findViewById(R.id.selected_imageView1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		
		
		// The thumbnail is decoded on each bind on the calling thread; when no frame can be
		// extracted, createVideoThumbnail returns null and setImageBitmap(null) clears the image.
		Bitmap bp=ThumbnailUtils.createVideoThumbnail(getItem(position).imgPath, MediaStore.Video.Thumbnails.MINI_KIND);
		holder.img.setImageBitmap(bp);
		holder.duration.setText(VideoSizeDuration.showDuration(getItem(
				position).duration));
		holder.size.setText(VideoSizeDuration.showsize(getItem(position)
				.size));
		// A recycled row shows this video's own mark, not the one it had before.
		holder.flag = getItem(position).select;
		holder.selectImg.setVisibility(holder.flag ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind and captures this position and holder, so a
		// recycled row toggles the video it now shows.
		holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// The holder flag and the bean are flipped together, so a later rebind
						// shows the same state as the tap left.
						if (holder.flag) {
							holder.selectImg.setVisibility(View.GONE);
							holder.flag = false;
							getItem(position).select=false;
						}else{
							holder.selectImg.setVisibility(View.VISIBLE);
							holder.flag = true;
							getItem(position).select=true;
						}
					}
				});
		return convertView;
	}

	/**
	 * Caches a row's views together with its current selection state.
	 */
	class ViewHold {
		ImageView img;
		TextView duration;
		TextView size;
		ImageView selectImg;
		boolean flag;
	}
}
