/*
 * Builds evidence rows with a fixed image and a time text derived from the position. The row count
 * is fixed at two, whatever the backing list holds.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.EvidenceLine;

/**
 * 自定义小的证据链适配器adapter，每条显示证据图片和上传时间（示例数据）
 */
public class EvidenceLineSmallAdapter extends CommonAdapter<EvidenceLine> {

	@Override
	public int getCount() {
		// Ignores the inherited list, so refreshDatas changes nothing that is shown.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;

		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_fragment_case_manage_evidence_line_content, null);
			holder.evidenceImg = (ImageView) convertView.findViewById(R.id.evidence_line_imageView1);
			holder.sendTimeTv = (TextView) convertView.findViewById(R.id.evidence_line_send_time_textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		holder.evidenceImg.setImageResource(R.drawable.scenery);
		// Appends the position plus 5 to the fixed prefix, so position 0 ends in 5 and position 1
		// ends in 6.
		holder.sendTimeTv.setText("2016-03-0" + (position + 5));

		return convertView;
	}

	class ViewHold {
		ImageView evidenceImg;
		TextView sendTimeTv;
	}
}
