/*
 * Shows evidence groups as rows, each holding a file-type label and a nested ListView with its own
 * EvidenceLineSmallAdapter. The row count is fixed at 3 whatever data the parent CommonAdapter
 * holds, and every row shows the same label.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.EvidenceLine;

/**
 * 自定义大的证据链适配器adapter
 * @ClassName: EvidenceLineBigAdapter
 * 
 */
public class EvidenceLineBigAdapter extends CommonAdapter<EvidenceLine> {
	
	
	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		
		if(convertView == null){
			holder = new ViewHold();
			
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_evidence_line, null);
			
			holder.fileFormatTv = (TextView) convertView.findViewById(R.id.file_format_textView1);
			
			holder.smallLv = (ListView) convertView.findViewById(R.id.evidence_content_listView1);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHold) convertView.getTag();
		}
		
		holder.fileFormatTv.setText("图片");
		
		// A new inner adapter is created on each bind, so the nested list is rebuilt whenever the
		// row is redrawn or recycled.
		EvidenceLineSmallAdapter smallAdapter = new EvidenceLineSmallAdapter();
		
		holder.smallLv.setAdapter(smallAdapter);
		
		return convertView;
	}

	class ViewHold{
		TextView fileFormatTv;
		ListView smallLv;
	}
}
