/*
 * Renders law article rows from two parallel arrays indexed by position, holding the article
 * number and the article text. The law name, the issuing body, and the date labels and values are
 * fixed strings repeated on every row. The row count follows the article-number array and ignores
 * the inherited list.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.RelativedLawDetails;

/**
 * 相关法律详情适配器（示例数据）
 */
public class RelativedLawDetailsAdapter extends CommonAdapter<RelativedLawDetails> {

	/**
	 * Must be the same length as contents, because getCount reads this array and getView indexes
	 * both arrays with the same position.
	 */
	String[] turns = {"第六十条", "第一百零七条", "第一百零九条"};
	String[] contents = {"当事人应当按照约定全面履行自己的义务。",
			"当事人一方不履行合同义务或者履行合同义务不符合约定的，应当承担继续履行、采取补救措施或者赔偿损失等违约责任。",
			"当事人一方未支付价款或者报酬的，对方可以要求其支付价款或者报酬。"};

	@Override
	public int getCount() {
		// Three rows, one for each article entry.
		return turns.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;

		if (convertView == null) {
			// Nine text views are looked up once for each new row and kept in the holder, so
			// recycled rows skip the lookups.
			holder = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_relatived_law_details, null);
			holder.contentTv = (TextView) convertView.findViewById(R.id.relatived_law_details_textView1);
			holder.lawNameTv = (TextView) convertView.findViewById(R.id.relatived_law_details_law_name_textView1);
			holder.turnNoTv = (TextView) convertView.findViewById(R.id.relatived_law_details_turn_no_textView1);
			holder.issueUnitTv = (TextView) convertView.findViewById(R.id.relatived_law_details_issue_unit_textView1);
			holder.issueInstituteTv = (TextView) convertView.findViewById(R.id.relatived_law_details_issue_institute_textView1);
			holder.issueTimeTitleTv = (TextView) convertView.findViewById(R.id.relatived_law_details_issue_time_tv_textView1);
			holder.issueTimeTv = (TextView) convertView.findViewById(R.id.relatived_law_details_issue_time_textView1);
			holder.executeTimeTitleTv = (TextView) convertView.findViewById(R.id.relatived_law_details_execute_time_tv_textView1);
			holder.executeTimeTv = (TextView) convertView.findViewById(R.id.relatived_law_details_execute_time_textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		// Only the content and the article number vary by position; the other seven fields get the
		// same text on every row.
		holder.contentTv.setText(contents[position]);
		holder.lawNameTv.setText("《中华人民共和国合同法》");
		holder.turnNoTv.setText(turns[position]);
		holder.issueUnitTv.setText("发布单位:");
		holder.issueInstituteTv.setText("全国人民代表大会");
		holder.issueTimeTitleTv.setText("发布时间:");
		holder.issueTimeTv.setText("1999-03-15");
		holder.executeTimeTitleTv.setText("实施时间:");
		holder.executeTimeTv.setText("1999-10-01");

		return convertView;
	}

	class ViewHold {
		TextView contentTv;
		TextView lawNameTv;
		TextView turnNoTv;
		TextView issueUnitTv;
		TextView issueInstituteTv;
		TextView issueTimeTitleTv;
		TextView issueTimeTv;
		TextView executeTimeTitleTv;
		TextView executeTimeTv;
	}
}
