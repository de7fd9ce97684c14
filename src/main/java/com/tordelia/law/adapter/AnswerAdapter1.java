/*
 * Adapter for the "my questions" list: new rows are inflated from item_myask with an AnswerHolder1
 * stored in the tag, so recycled rows skip the view lookups and only bind the Answer at the given
 * position.
 */
package com.tordelia.law.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordelia.law.R;
import com.tordelia.law.bean.Answer;

/**
 * 我的问题
 */
public class AnswerAdapter1 extends CommonAdapter<Answer> {

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerHolder1 holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_myask, null);
            holder = new AnswerHolder1(convertView);
            convertView.setTag(holder);
        } else {
            // The cast holds because every convertView handed back by the list was created in the
            // branch above with an AnswerHolder1 tag.
            holder = (AnswerHolder1) convertView.getTag();
        }
        Answer answer = getItem(position);
        holder.bindView(answer);
        return convertView;
    }
}
