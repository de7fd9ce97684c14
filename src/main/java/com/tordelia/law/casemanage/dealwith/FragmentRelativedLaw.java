/*
 * Shows a list of related law articles with a search icon. Tapping the search icon or any list row
 * opens a new screen with the same slide-in animation, and a row tap does not pass which item was
 * chosen. The root view is cached, so the adapter and listeners are set up only on the first
 * onCreateView.
 */
package com.tordelia.law.casemanage.dealwith;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.CommonAdapter;
import com.tordelia.law.bean.RelativedLaw;
import com.tordelia.law.toolcase.lawcheck.RuleSeekActivity;

/**
 * 相关法律
 */
public class FragmentRelativedLaw extends Fragment {

	/**
	 * Cached after the first inflation; while it is non-null, onCreateView returns it unchanged.
	 */
	View view;
	ImageView searchIcon;//法规检索
	ListView lv;//相关法律列表

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_relatived_law, container, false);
			// initFind must come before initEvent, because initEvent attaches listeners to the
			// views that initFind finds.
			initFind();
			initEvent();
		}
		return view;
	}

	private void initFind() {
		searchIcon = (ImageView) view.findViewById(R.id.relatived_seaerch_imageView1);
		lv = (ListView) view.findViewById(R.id.fragment_relatived_law_listView1);
		RelativedLawAdapter adapter = new RelativedLawAdapter();
		lv.setAdapter(adapter);
	}

	private void initEvent() {
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getContext(), RuleSeekActivity.class);
				// The transition is overridden right after startActivity, so the new screen uses
				// these slide animations instead of the default ones.
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position and id are not added to the intent, so the detail screen opens the
				// same way for every row.
				Intent it = new Intent(getContext(), RelativedLawDetailsActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * 相关法律条目（示例数据）
	 */
	class RelativedLawAdapter extends CommonAdapter<RelativedLaw> {

		/**
		 * Parallel to contents: getCount reads this array and getView indexes both arrays with the
		 * same position, so their lengths must match.
		 */
		String[] turns = {"第六十条", "第一百零七条", "第一百零九条"};
		String[] contents = {"当事人应当按照约定全面履行自己的义务。",
				"当事人一方不履行合同义务或者履行合同义务不符合约定的，应当承担继续履行、采取补救措施或者赔偿损失等违约责任。",
				"当事人一方未支付价款或者报酬的，对方可以要求其支付价款或者报酬。"};

		@Override
		public int getCount() {
			return turns.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold holder = null;

			if (convertView == null) {
				holder = new ViewHold();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_fragment_case_manager_relatived_law, null);
				holder.lawNameTv = (TextView) convertView.findViewById(R.id.fragment_relatived_law_item_textView1);
				holder.turnTv = (TextView) convertView.findViewById(R.id.fragment_relatived_law_item_turn_textView1);
				holder.contentTv = (TextView) convertView.findViewById(R.id.fragment_relatived_law_item_content_textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}

			// Every row shows the same law name; only the article number and the text vary.
			holder.lawNameTv.setText("《中华人民共和国合同法》");
			holder.turnTv.setText(turns[position]);
			holder.contentTv.setText(contents[position]);

			return convertView;
		}

		class ViewHold {
			TextView lawNameTv;
			TextView turnTv;
			TextView contentTv;
		}
	}
}
