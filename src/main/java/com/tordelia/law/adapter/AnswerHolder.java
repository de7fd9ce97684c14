package com.tordelia.law.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelia.law.R;
import com.tordelia.law.bean.Answer;
import com.tordelia.law.utils.TimeUtils;

import java.text.ParseException;

/**
 * Caches the views of one lawyer-answer row and fills them from an Answer. The constructor does
 * every findViewById once. bindView then sets the avatar, title, name, relative time, body, reply
 * count, solved badge, up to two case-type labels and the collection icon. Since holders are
 * reused across rows, bindView sets each of these, and each visibility in both directions, so no
 * value from a previous item remains.
 */
class AnswerHolder {

    public TextView title, name, time, type, text, reply_count;
    public ImageView icon, img_sort, img_reply, img_collect;
    /**
     * Two label slots, so case types after the second are not shown.
     */
    public TextView[] text_sort = new TextView[2];

    public AnswerHolder(View view) {
        title = (TextView) view.findViewById(R.id.lawer_item_title);
        icon = (ImageView) view.findViewById(R.id.lawer_item_icon);
        name = (TextView) view.findViewById(R.id.lawer_item_name);
        time = (TextView) view.findViewById(R.id.lawer_item_time);
        type = (TextView) view.findViewById(R.id.lawer_item_type);
        text = (TextView) view.findViewById(R.id.lawer_item_text);
        img_sort = (ImageView) view.findViewById(R.id.lawer_item_sort_img);
        text_sort[0] = (TextView) view.findViewById(R.id.lawer_item_sort_text1);
        text_sort[1] = (TextView) view.findViewById(R.id.lawer_item_sort_text2);
        reply_count = (TextView) view.findViewById(R.id.lawer_item_reply_count);
        img_reply = (ImageView) view.findViewById(R.id.lawer_item_img_reply);
        img_collect = (ImageView) view.findViewById(R.id.lawer_item_img_collect);

    }

    public void bindView(Answer answer) {
        // The avatar URL is the fixed upload path followed by imgFileName; the ImageLoader
        // singleton throws IllegalStateException if it has not been initialised before this call.
        ImageLoader.getInstance().displayImage("http://backend.example:81/UpLoadFile/Image/" + answer.imgFileName, icon);
        title.setText(answer.title);
        name.setText(answer.nickName);
        try {
           // If sendTime cannot be parsed, getSecond throws ParseException and the row shows
           // "未知时间" (unknown time) instead of a value left over from a recycled row.
           time.setText(TimeUtils.getSecond(answer.sendTime));
        } catch (ParseException e) {
            time.setText("未知时间");
            e.printStackTrace();
        }
        text.setText(answer.memo);
        // Appending "" turns the count into text; passing an int to setText would be read as a
        // string resource ID.
        reply_count.setText(answer.count3 + "");
        // The badge shows only when sendState is 2; any other value hides it.
        type.setVisibility(answer.sendState == 2 ? View.VISIBLE : View.GONE);
        // For example, with caseTypes ["A"], slot 0 becomes visible with "A" and slot 1 is hidden;
        // an empty list hides both slots.
        for (int i = 0; i < text_sort.length; i++) {
            if (i < answer.caseTypes.size()) {
                text_sort[i].setVisibility(View.VISIBLE);
                text_sort[i].setText(answer.caseTypes.get(i));
            } else {
                text_sort[i].setVisibility(View.GONE);
            }
        }
        // A collectionFlag of 1 shows the collect2 icon; any other value shows the plain collect
        // icon.
        img_collect
                .setImageResource(answer.collectionFlag == 1 ? R.drawable.answer_questions_collect2
                        : R.drawable.answer_questions_collect);
    }

}
