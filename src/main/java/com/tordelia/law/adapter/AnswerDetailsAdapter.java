/*
 * Adapter for the replies under an answer, usable from two host screens. The constructor that is
 * called sets only its own host field, and getView passes whichever host is non-null to
 * ReplyHolder.bindView, together with this adapter. Rows are inflated once from
 * item_answer_details and their ReplyHolder is reused through the view tag.
 */
package com.tordelia.law.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordelia.law.R;
import com.tordelia.law.askanswer.ActivityAnswerDetails;
import com.tordelia.law.bean.Reply;
import com.tordelia.law.leftboard.CollectAnswerDetails;

/**
 * 律师回答详情的回复Adapter
 */
public class AnswerDetailsAdapter extends CommonAdapter<Reply> {
    /**
     * Only the field matching the constructor that was called is set; the other stays null.
     */
    ActivityAnswerDetails activity;
    CollectAnswerDetails collectActivity;
    /**
     * Public and starting as an empty string; it is not read in this class.
     */
    public String askerID = "";

    public AnswerDetailsAdapter(ActivityAnswerDetails activity) {
        this.activity = activity;
    }

    public AnswerDetailsAdapter(CollectAnswerDetails activity) {
        this.collectActivity = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_answer_details, null);
            holder = new ReplyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReplyHolder) convertView.getTag();

        }
        Reply reply = getItem(position);
        // Passes this adapter along with the host; ActivityAnswerDetails is chosen when present,
        // otherwise the CollectAnswerDetails host.
        holder.bindView(reply, this,
                activity != null ? activity : collectActivity);
        return convertView;
    }
}
