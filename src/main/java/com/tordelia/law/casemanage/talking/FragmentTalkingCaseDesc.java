/*
 * Fills the case description tab from the CaseSource and the integer flag found in the host
 * activity's intent. Unlike the sibling tabs, it inflates a fresh view on every onCreateView call,
 * so the lookups and the filling run each time. With flag 11, the views stay as inflated. With
 * flag 12, it also renames the host's header and loads the head image. Any other value fills the
 * text only.
 */
package com.tordelia.law.casemanage.talking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.CaseSource;

/**
 * 聊一聊案源描述
 */
public class FragmentTalkingCaseDesc extends Fragment {
    View view;
    //界面中用到的id
    ImageView headIcon;
    TextView titleTv;
    TextView priZoneTv;
    TextView nickNameTv;
    TextView timeTv;
    TextView biddingTv;
    TextView caseKindTv;
    TextView caseDescTv;
    CaseSource caseSource;//案源对象
    int flag;//接收码
    Intent it;//创建intent对象

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_case_manage_case_desc, container, false);
        initFind();
        initEvent();
        return view;
    }

    private void initEvent() {

    }

    private void initFind() {
        it = getActivity().getIntent();//获取上一个页面传来的intent
        flag = it.getIntExtra("flag", 0);//接收码
        headIcon = (ImageView) view.findViewById(R.id.talking_case_desc_imageView1);
        titleTv = (TextView) view.findViewById(R.id.talking_case_desc_title_textView1);
        priZoneTv = (TextView) view.findViewById(R.id.price_zone_textView2);
        nickNameTv = (TextView) view.findViewById(R.id.talking_case_desc_nickname_textView1);
        timeTv = (TextView) view.findViewById(R.id.talking_case_desc_time_textView1);
        biddingTv = (TextView) view.findViewById(R.id.bidding_num_textView2);
        caseKindTv = (TextView) view.findViewById(R.id.case_sort_textView1);
        caseDescTv = (TextView) view.findViewById(R.id.case_desc_textView4);
        caseSource = (CaseSource) getActivity().getIntent().getSerializableExtra("cs");//获得类
        // Flag 0, the default when the extra is missing, takes this branch and fills the text
        // without the header or the image.
        if (flag != 11) {
            if (flag == 12) {
                // The cast holds only when the host is CaseManageTalkingDetailsActivity.
                CaseManageTalkingDetailsActivity detailsActivity = (CaseManageTalkingDetailsActivity) getActivity();
                detailsActivity.setHeader();//修成头部文字为案源
                ImageLoader.getInstance().displayImage("http://casehub.example:81/UpLoadFile/Image/" + caseSource.ImgFileName, headIcon);
            }
            titleTv.setText(caseSource.Title);//设置标题
            priZoneTv.setText(caseSource.Budget);//价格区
            nickNameTv.setText(caseSource.NickName);//设置昵称
            timeTv.setText(caseSource.SendTime);//设置时间
            // BiddingNum is joined to a fixed suffix; for example, 3 gives "3人已投标".
            biddingTv.setText(caseSource.BiddingNum + "人已投标");
            // Only the first case type is shown, and an empty list hides the label instead of
            // leaving its old text.
            if (caseSource.CaseTypes.size() > 0) {
                caseKindTv.setVisibility(View.VISIBLE);
                caseKindTv.setText(caseSource.CaseTypes.get(0));//案件类型
            } else {
                caseKindTv.setVisibility(View.GONE);
            }
            caseDescTv.setText(caseSource.Memo);//设置描述
        }
    }
}
