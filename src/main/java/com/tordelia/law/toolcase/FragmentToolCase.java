/*
 * Shows a toolbox screen with three tappable rows for cases, laws and rules, and documents, and
 * each row starts its own search activity. onCreateView inflates the layout once and caches it in
 * view, so initView looks up the rows and wires their clicks only on the first call. Later calls
 * return the same View. onClick maps the tapped row's id to an Intent for the matching activity
 * and starts it.
 */
package com.tordelia.law.toolcase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.toolcase.casecheck.TrialSeekActivity;
import com.tordelia.law.toolcase.contractbook.DocumentSeekActivity;
import com.tordelia.law.toolcase.lawcheck.RuleSeekActivity;

/**
 * 工具箱 ---- 用例
 */
public class FragmentToolCase extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	//定义资源数组
	int [] img = new int[]{R.drawable.tool_btn_laws_search, R.drawable.tool_btn_laws_map, R.drawable.tool_btn_case_search,
			R.drawable.tool_btn_paper_search, R.drawable.tool_btn_knowledge_manage, R.drawable.tool_btn_interest_compute,
			R.drawable.tool_btn_account_cost, R.drawable.tool_btn_law_suit_cost, R.drawable.tool_btn_arbitration_count_cost
	};
	/**
	 * Root view, inflated on the first onCreateView and returned unchanged on every later call.
	 */
	private View view;
	private Context mContext;
	/**
	 * Filled from the tool_case string array by initData.
	 */
	private String[] txt;
	/**
	 * Set by onClick to the activity chosen for the tapped row, then passed to startActivity.
	 */
	private Intent intent;
	private ImageView iv_arror1;
	private TextView tv_case;
	private ImageView iv_case;
	private RelativeLayout rl_case;
	private ImageView iv_lawrule;
	private TextView tv_lawrule;
	private RelativeLayout rl_lawrule;
	private ImageView iv_arror2;
	private ImageView iv_ducument;
	private TextView tv_ducument;
	private RelativeLayout rl_ducument;
	private ImageView iv_arror3;
	
	/**
	 * Empty public no-argument constructor, which the framework needs to re-create the fragment.
	 */
	public FragmentToolCase() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and view lookup happen only while no view is cached, so listeners are attached
		// once per fragment instance.
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_tool_case, container, false);
			// initView must run after view is assigned, because every lookup goes through
			// view.findViewById.
			initView();
		}
		return view;
	}

	private void initView() {
		rl_case = (RelativeLayout) view.findViewById(R.id.rl_case);
		rl_lawrule = (RelativeLayout) view.findViewById(R.id.rl_lawrule);
		rl_ducument = (RelativeLayout) view.findViewById(R.id.rl_ducument);
		
		iv_case = (ImageView) view.findViewById(R.id.iv_case);
		tv_case = (TextView) view.findViewById(R.id.tv_case);
		iv_arror1 = (ImageView) view.findViewById(R.id.iv_arror1);
		
		iv_lawrule = (ImageView) view.findViewById(R.id.iv_lawrule);
		tv_lawrule = (TextView) view.findViewById(R.id.tv_lawrule);
		iv_arror2 = (ImageView) view.findViewById(R.id.iv_arror2);
		
		iv_ducument = (ImageView) view.findViewById(R.id.iv_ducument);
		tv_ducument = (TextView) view.findViewById(R.id.tv_ducument);
		iv_arror3 = (ImageView) view.findViewById(R.id.iv_arror3);
		
		// All three rows share this fragment as their listener, and onClick tells them apart by
		// view id.
		rl_case.setOnClickListener(this);
		rl_lawrule.setOnClickListener(this);
		rl_ducument.setOnClickListener(this);
	}

	/**
	 * Reads the tool_case array through mContext, so mContext must be set before this is called.
	 */
	private void initData() {
		txt = mContext.getResources().getStringArray(R.array.tool_case);
	}

	/**
	 * Required by AdapterView.OnItemClickListener, and it does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	//单击事件的回调方法
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Each case picks the target activity class, and the Intent is built against the host
		// activity from getActivity().
		switch (v.getId()) {
			//法律法规查询
			case R.id.rl_lawrule:
				intent = new Intent(getActivity(),RuleSeekActivity.class);
				break;
			//案例查询
			case R.id.rl_case:
				intent = new Intent(getActivity(),TrialSeekActivity.class);
				break;
			//文档查询
			case R.id.rl_ducument:
				intent = new Intent(getActivity(),DocumentSeekActivity.class);
				break;
		default:
			break;
		}
		// Starts whatever intent the switch left in the field.
		startActivity(intent);
	}
	
	

}
