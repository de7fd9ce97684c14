/*
 * Fills a chat-style list with ten rows that alternate layouts: even positions inflate the
 * sent-message layout and odd positions the received-message layout. The rows use neither
 * convertView nor any Talking data.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordelia.law.R;
import com.tordelia.law.bean.Talking;

public class TalkingTalkDetailsAdapter extends CommonAdapter<Talking> {

	@Override
	public int getCount() {
		// The count is fixed at ten, whatever data the adapter holds.
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position % 2 == 0) {
			return LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_fragment_case_manage_do_with_talking_send_talk, null);
		} else {
			return LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_fragment_case_manage_do_with_talking_receive_talk, null);
		}
	}
}
