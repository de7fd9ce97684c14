/*
 * Builds one banner page: inflates the banner layout, hands the image path to Universal Image
 * Loader, which loads it into the image view asynchronously, and sets the notice text. ImageLoader
 * must already be configured before getView runs.
 */
package com.tordelia.law.define.controller.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;

public class ViewScroll {

	public static View getView(Context ctx, String path, String noticeInfo) {
		
		View view = LayoutInflater.from(ctx).inflate(R.layout.view_banner, null);
		ImageView scrollIamge = (ImageView) view.findViewById(R.id.scroll_image);
		TextView scrollText = (TextView) view.findViewById(R.id.scroll_text);
		ImageLoader.getInstance().displayImage(path, scrollIamge);
		scrollText.setText(noticeInfo);
		
		return view;
	}

}
