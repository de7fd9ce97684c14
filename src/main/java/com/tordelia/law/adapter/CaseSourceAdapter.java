/*
 * List adapter for case-source rows. New rows are inflated from item_latest_list with a
 * CaseSourceHolder kept in the view tag, and recycled rows reuse it, so only bindView runs for
 * them. After setAnim(true), each row returned by getView plays a 400 ms scale-up from 30% to full
 * size.
 */
package com.tordelia.law.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelia.law.R;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.viewHolder.CaseSourceHolder;

public class CaseSourceAdapter extends CommonAdapter<CaseSource> {

    // 是否需要动画
    private boolean isAnim;

    /**
     * Read on every getView call, so it applies to rows drawn after the change.
     */
    public void setAnim(boolean isAnim) {
        this.isAnim = isAnim;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CaseSourceHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_latest_list, null);
            holder = new CaseSourceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CaseSourceHolder) convertView.getTag();
        }
        // The X and Y animators share a range and duration and start together, so the row grows
        // evenly.
        if (isAnim) {
            ObjectAnimator animY = ObjectAnimator.ofFloat(convertView, "scaleY", 0.3f, 1f);
            animY.setDuration(400).start();
            ObjectAnimator animX = ObjectAnimator.ofFloat(convertView, "scaleX", 0.3f, 1f);
            animX.setDuration(400).start();
        }
        holder.bindView(getItem(position));
        return convertView;
    }

}
