/*
 * Caches the views of one "my answers" row and fills them from an Answer. The constructor does the
 * lookups once, and bindView sets the title, formatted time, body, up to two case-type labels, and
 * a solved label with its icon.
 */
package com.tordelia.law.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.Answer;
import com.tordelia.law.utils.TimeUtils;

import java.text.ParseException;

class AnswerHolder2 {

    public TextView title, solved, time, text;
    /**
     * Held as a plain View because only its visibility is changed.
     */
    public View solvedimg;
    public ImageView img_sort;
    public TextView[] text_sort = new TextView[2];

    public AnswerHolder2(View view) {
        title = (TextView) view.findViewById(R.id.item_myanswer_title);
        solved = (TextView) view.findViewById(R.id.item_myanswer_solved);
        solvedimg = view.findViewById(R.id.item_myanswer_solved_icon);
        text = (TextView) view.findViewById(R.id.item_myanswer_text);
        text_sort[0] = (TextView) view.findViewById(R.id.item_myanswer_type1);
        text_sort[1] = (TextView) view.findViewById(R.id.item_myanswer_type2);
        time = (TextView) view.findViewById(R.id.item_myanswer_time);
        img_sort = (ImageView) view.findViewById(R.id.item_myanswer_typeimg);
    }

    public void bindView(Answer answer) {
        title.setText(answer.title);
        try {
            // On ParseException the time view keeps whatever text it already had.
            time.setText(TimeUtils.getTime(answer.sendTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        text.setText(answer.memo);
        // Fills at most two label slots: types at indexes below caseTypes.size() are shown, and
        // the rest are hidden.
        for (int i = 0; i < text_sort.length; i++) {
            if (i < answer.caseTypes.size()) {
                text_sort[i].setVisibility(View.VISIBLE);
                text_sort[i].setText(answer.caseTypes.get(i));
            } else {
                text_sort[i].setVisibility(View.GONE);
            }
        }
        // The label and the icon use the same test, so both are shown when sendState is 2 and both
        // are hidden otherwise.
        solved.setVisibility(answer.sendState == 2 ? View.VISIBLE : View.GONE);
        solvedimg.setVisibility(answer.sendState == 2 ? View.VISIBLE : View.GONE);
    }

}
