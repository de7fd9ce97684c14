/*
 * Shows team member rows from three parallel arrays indexed by position: name, practice years, and
 * a sex code that picks both the head image and the sex icon. The count comes from the names
 * array, so all three arrays must stay the same length.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.CloudGroup;

/**
 * 云团队成员适配器：头像、名字、性别、执业年限、所属律所（示例数据）
 */
public class FragmentCaseManagerCloudGroupAdapter extends CommonAdapter<CloudGroup> {

	String[] nicknames = {"张律师", "李律师", "赵律师"};
	String[] workages = {"执业5年", "执业3年", "执业8年"};
	/**
	 * Code 0 takes the first image pair, and any other value takes the second.
	 */
	int[] sexs = {0, 1, 0};//0：男 1：女

	@Override
	public int getCount() {
		// The inherited list is ignored; only the arrays decide how many rows there are.
		return nicknames.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;

		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_fragment_case_manager__cloud_group, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.main_lawer_imageView1);
			holder.nicknameTv = (TextView) convertView.findViewById(R.id.main_lawer_nickname_textView2);
			holder.sexImg = (ImageView) convertView.findViewById(R.id.lawer_sex_imageView1);
			holder.workageTv = (TextView) convertView.findViewById(R.id.work_age_textView2);
			holder.officeTv = (TextView) convertView.findViewById(R.id.belong_to_lawOffice_textView3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		holder.nicknameTv.setText(nicknames[position]);
		holder.workageTv.setText(workages[position]);
		// Every row gets the same office text.
		holder.officeTv.setText("某某律师事务所");
		// Both images are set in each branch, so a recycled row never keeps the previous member's
		// pictures.
		if (sexs[position] == 0) {
			holder.headImg.setImageResource(R.drawable.particulars_team_head1);
			holder.sexImg.setImageResource(R.drawable.particulars_team_man);
		} else {
			holder.headImg.setImageResource(R.drawable.particulars_team_head2);
			holder.sexImg.setImageResource(R.drawable.particulars_team_woman);
		}

		return convertView;
	}

	class ViewHold {
		ImageView headImg;
		TextView nicknameTv;
		ImageView sexImg;
		TextView workageTv;
		TextView officeTv;
	}
}
