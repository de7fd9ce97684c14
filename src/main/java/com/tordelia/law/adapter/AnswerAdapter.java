/*
 * List adapter for lawyer answer rows. Each new row is inflated from item_lawer_answer and its
 * AnswerHolder is kept in the view tag; a recycled row reads the holder back, so only bindView
 * runs for it. After setAnim(true), every row returned by getView plays a 400 ms scale-up from 30%
 * to full size on both axes.
 */
package com.tordelia.law.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelia.law.R;
import com.tordelia.law.bean.Answer;

/**
 * 律师回答
 */
public class AnswerAdapter extends CommonAdapter<Answer> {

    // 是否需要动画
    private boolean isAnim;

    /**
     * The flag is read on every getView call, so it affects each row drawn afterwards, including
     * recycled rows scrolled into view.
     */
    public void setAnim(boolean isAnim) {
        this.isAnim = isAnim;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_lawer_answer, null);
            holder = new AnswerHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnswerHolder) convertView.getTag();

        }
        // Both animators start together with the same duration and range, so the row grows evenly
        // from 0.3 to 1 of its size.
        if (isAnim) {
            ObjectAnimator animY = ObjectAnimator.ofFloat(convertView, "scaleY", 0.3f, 1f);
            animY.setDuration(400).start();
            ObjectAnimator animX = ObjectAnimator.ofFloat(convertView, "scaleX", 0.3f, 1f);
            animX.setDuration(400).start();
        }
        Answer answer = getItem(position);
        holder.bindView(answer);
        return convertView;
    }

}
