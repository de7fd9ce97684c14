/*
 * Lists every video in the device's external media store in a grid and hands one video's file path
 * back to the calling screen. onCreate reads each store row into a Video and hands the list to a
 * VideoAdapter for the grid. Tapping a cell only records its position in pos. The upload text then
 * looks up that same index in list and returns the path as the activity result.
 */
package com.tordelia.law.vedio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.VideoAdapter;
import com.tordelia.law.bean.Video;
import com.tordelia.law.utils.ToastUtils;

import java.util.ArrayList;

public class ChooseVedioActivity extends Activity {

	GridView mGridView;
	ImageView returnIcon;
	TextView uploadTv;
	/**
	 * Filled once in onCreate in cursor order, so index i here is grid cell i, which is what lets
	 * pos select from it.
	 */
	ArrayList<Video> list = new ArrayList<Video>();
	Context mContext;
	boolean flag;
	/**
	 * Last tapped grid position, overwritten on every tap and never reset.
	 */
	int pos;
	String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_vedio);
		mContext = this;

		mGridView = (GridView) findViewById(R.id.vedio_list_gridView1);

		returnIcon = (ImageView) findViewById(R.id.vedio_list_top_back);
		uploadTv = (TextView) findViewById(R.id.upload_vedio_textView3);

		ContentResolver resolver = getContentResolver();
		String[] pathCol = { "_data" };

		// The query passes no projection, filter or sort order, so it gets all columns of every
		// external video row in the provider's default order.
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				null, null, null);

		int fileNum = 0;
		// The cursor is moved to the first row and then advanced once per counted row, so each
		// pass of the loop reads the row it stands on.
		cursor.moveToFirst();
		fileNum = cursor.getCount();
		for (int counter = 0; counter < fileNum; counter++) {
			Video video = new Video();

			video.imgPath = cursor.getString(cursor
					.getColumnIndex("_data"));
			// "_size" is the file length in bytes and "duration" its length as stored by the media
			// provider.
			video.size = cursor.getLong(cursor.getColumnIndex("_size"));
			video.duration = cursor.getInt(cursor
					.getColumnIndex("duration"));

			list.add(video);

			cursor.moveToNext();

		}


		VideoAdapter adapter = new VideoAdapter(this);
		adapter.refreshDatas(list);
		mGridView.setAdapter(adapter);

		cursor.close();
 
		returnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pos = position;
				
			}

		});
		
		uploadTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pos starts at 0, so uploading without tapping a cell returns the first video;
				// with no video on the device it only says so.
				if (list.isEmpty()) {
					ToastUtils.toastUtils(mContext, "没有可上传的视频");
					return;
				}
				videoPath = list.get(pos).imgPath;
				
				Intent it = new Intent();
				it.putExtra("imgpath", videoPath);
				// The caller reads the chosen path under the key "imgpath" when the result code is
				// 17.
				setResult(17, it);
				
				finish();
			}
		});

	}

}
