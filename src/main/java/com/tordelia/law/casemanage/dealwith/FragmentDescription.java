/*
 * Fills a case description screen with fixed texts and one image, once, when its view is first
 * created. The heading texts for the case and plan sections come from a CaseDescription instance,
 * and the rest are literals. The inflated view is cached in a field, so later onCreateView calls
 * return the same view without binding it again.
 */
package com.tordelia.law.casemanage.dealwith;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.CaseDescription;

/**
 * 案件描述：案件内容、律师方案和费用
 */
public class FragmentDescription extends Fragment {

	/**
	 * Cached root view; it is non-null after the first onCreateView, which stops inflation and
	 * binding from running again.
	 */
	View view;

	ImageView headIcon;//头像
	TextView titleTv;//标题
	TextView nickNameTv;//昵称
	TextView timeTv;//时间
	TextView caseDescTv;//案件描述标题
	TextView caseDescDetailsTv;//案件描述内容
	TextView lawerWaysTv;//律师方案标题
	TextView lawerWaysDetailsTv;//律师方案内容
	TextView lawerFeeTv;//律师费标题
	TextView lawerFeeMoneyTv;//律师费
	TextView availableMoneyTv;//可用金额

	/**
	 * Supplies the two section headings through its caseDesc and lawWays fields.
	 */
	CaseDescription caseDescription = new CaseDescription();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// initFind must run before initData, because initData writes into the views that initFind
		// looks up.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_description, container, false);
			initFind();
			initData();
		}
		return view;
	}

	private void initFind() {
		headIcon = (ImageView) view.findViewById(R.id.description_imageView1);
		titleTv = (TextView) view.findViewById(R.id.description_title_textView1);
		nickNameTv = (TextView) view.findViewById(R.id.description_nickname_textView1);
		timeTv = (TextView) view.findViewById(R.id.description_textView1);
		caseDescTv = (TextView) view.findViewById(R.id.case_description_textView1);
		caseDescDetailsTv = (TextView) view.findViewById(R.id.case_description_details_textView1);
		lawerWaysTv = (TextView) view.findViewById(R.id.lawer_ways_textView1);
		lawerWaysDetailsTv = (TextView) view.findViewById(R.id.lawer_ways_details_textView1);
		lawerFeeTv = (TextView) view.findViewById(R.id.lawer_fee_textView5);
		lawerFeeMoneyTv = (TextView) view.findViewById(R.id.lawer_fee_money_textView5);
		availableMoneyTv = (TextView) view.findViewById(R.id.available_money_textView6);
	}

	/**
	 * 示例数据
	 */
	private void initData() {
		headIcon.setImageResource(R.drawable.icon_head);
		titleTv.setText("合同纠纷");
		nickNameTv.setText("王某某");
		timeTv.setText("2016-03-05");
		// Section headings come from the description object; the texts beneath them are literals.
		caseDescTv.setText(caseDescription.caseDesc);
		caseDescDetailsTv.setText("双方签订买卖合同后，对方收货后一直拖欠货款，多次催要未果，希望通过诉讼追回货款。");
		lawerWaysTv.setText(caseDescription.lawWays);
		lawerWaysDetailsTv.setText("律师张某某提交诉讼方案：先收集合同、送货单等证据，再向法院起诉，要求对方支付货款及利息。");
		lawerFeeTv.setText("律师费");
		lawerFeeMoneyTv.setText("5000元");
		availableMoneyTv.setText("可用金额:1500元");
	}
}
