/*
 * Shows a chat history list with an input box and a send button. Tapping send only shows a toast
 * and leaves the typed text as it is. Views are found and the listener is set only when the root
 * view is first inflated.
 */
package com.tordelia.law.casemanage.talking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.TalkingTalkDetailsAdapter;
import com.tordelia.law.utils.Toaster;

/**
 * 聊天详情
 */
public class FragmentTalkingTalkDetails extends Fragment {
	View view;
	ListView lv;//聊天记录
	EditText talkEdit;//输入框
	TextView sendTv;//发送

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Later calls reuse the cached view, so the adapter is not created again when the
		// fragment's view is requested again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_case_manage_do_with__talking_talk_details, container, false);
			initFind();
			// initEvent depends on sendTv, which initFind assigns.
			initEvent();
		}
		return view;
	}

	private void initFind() {
		lv = (ListView) view.findViewById(R.id.do_with_talking_talk_details_listView1);
		talkEdit = (EditText) view.findViewById(R.id.do_with_talking_talk_details_edit_editText1);
		sendTv = (TextView) view.findViewById(R.id.do_with_talking_talk_details_send_textView1);
		TalkingTalkDetailsAdapter adapter = new TalkingTalkDetailsAdapter();
		lv.setAdapter(adapter);
	}

	private void initEvent() {
		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 聊天记录为示例数据，还没有发送消息的接口
				Toaster.showToast(getContext(), "暂不支持发送消息");
			}
		});
	}
}
