/*
 * Shows the user's plan quote and advance ratio as fixed texts, and offers an edit button. The
 * button opens the plan edit screen and passes the case id from the host activity's intent when a
 * case source is present there. The root view is cached, so setup runs only on the first
 * onCreateView.
 */
package com.tordelia.law.casemanage.talking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.casesource.casesourceissue.SubmitMyWayEditActivity;

/**
 * 我的想法：自己提交的方案报价和律师预支比例
 */
public class FragmentTalkingMyIdea extends Fragment {
	View view;
	TextView moneyTv;//方案报价
	TextView percentageLeftTv;//预支比例标题
	TextView percentageTv;//预支比例
	Button editBtn;//修改方案

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The data and event steps use the views that initFind assigns, so initFind must run
		// first.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_talking_my_idea, container, false);
			initFind();
			initData();
			initEvent();
		}
		return view;
	}

	private void initFind() {
		moneyTv = (TextView) view.findViewById(R.id.aab_money);
		percentageLeftTv = (TextView) view.findViewById(R.id.aab_percentage_left);
		percentageTv = (TextView) view.findViewById(R.id.aab_percentage);
		editBtn = (Button) view.findViewById(R.id.button1);
	}

	private void initData() {
		// 示例数据
		moneyTv.setText("方案报价:5000元");
		percentageLeftTv.setText("律师预支比例:");
		percentageTv.setText("30%");
		editBtn.setText("修改方案");
	}

	private void initEvent() {
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getContext(), SubmitMyWayEditActivity.class);
				// Reads the case source the host activity was started with under the key cs; it
				// may be absent.
				CaseSource caseSource = (CaseSource) getActivity().getIntent().getSerializableExtra("cs");
				// Without a case source, the edit screen still opens, just with no caseID extra.
				if (caseSource != null) {
					it.putExtra("caseID", caseSource.ID);
				}
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//动画
			}
		});
	}
}
