package com.tordelia.law.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.Answer;
import com.tordelia.law.utils.TimeUtils;

import java.text.ParseException;

/**
 * Caches the views of one "my questions" row and fills them from an Answer. The constructor does
 * the lookups once, and bindView sets the title, formatted time, body, comment count, up to two
 * case-type labels and the solved marker for each row it is given.
 */
class AnswerHolder1 {

    public TextView title, solved, news, time, text, reply_count;
    public ImageView img_sort, img_reply;
    public TextView[] text_sort = new TextView[2];

    public AnswerHolder1(View view) {
        title = (TextView) view.findViewById(R.id.item_myask_title);
        solved = (TextView) view.findViewById(R.id.item_myask_solved);
        news = (TextView) view.findViewById(R.id.item_myask_news);
        text = (TextView) view.findViewById(R.id.item_myask_text);
        text_sort[0] = (TextView) view.findViewById(R.id.item_myask_type1);
        text_sort[1] = (TextView) view.findViewById(R.id.item_myask_type2);
        reply_count = (TextView) view.findViewById(R.id.item_myask_comment_num);
        time = (TextView) view.findViewById(R.id.item_myask_time);
        img_sort = (ImageView) view.findViewById(R.id.item_myask_typeimg);
        img_reply = (ImageView) view.findViewById(R.id.item_myask_comment_img);
    }

    public void bindView(Answer answer) {
        title.setText(answer.title);
        try {
            // Uses getTime rather than the getSecond format of the lawyer list; on ParseException
            // the time view keeps whatever text it already had.
            time.setText(TimeUtils.getTime(answer.sendTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        text.setText(answer.memo);
        // Appending "" turns the count into text; passing an int to setText would be read as a
        // string resource ID.
        reply_count.setText(answer.count3 + "");
        // Fills at most two label slots: each case type at an index below the list size is shown,
        // and the remaining slots are hidden. For example, two or more types fill both slots.
        for (int i = 0; i < text_sort.length; i++) {
            if (i < answer.caseTypes.size()) {
                text_sort[i].setVisibility(View.VISIBLE);
                text_sort[i].setText(answer.caseTypes.get(i));
            } else {
                text_sort[i].setVisibility(View.GONE);
            }
        }
        // The solved marker shows only when sendState is 2.
        solved.setVisibility(answer.sendState == 2 ? View.VISIBLE : View.GONE);
    }

}
