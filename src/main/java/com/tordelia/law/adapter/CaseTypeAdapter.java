/*
 * Grid adapter for case types: each cell shows the type's image and name. A new cell fills a
 * CaseTypeHolder's fields here and stores the holder in the tag, and a recycled cell reads it
 * back.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.Type;
import com.tordelia.law.viewHolder.CaseTypeHolder;

public class CaseTypeAdapter extends CommonAdapter<Type> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CaseTypeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_latest_case_gridview, null);
            holder = new CaseTypeHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_latest_case_img1);
            holder.text = (TextView) convertView
                    .findViewById(R.id.item_latest_case_text1);
            convertView.setTag(holder);
        } else {
            holder = (CaseTypeHolder) convertView.getTag();
        }

        Type type = getItem(position);
        // imgId must be a drawable resource ID; it is set as the background, which is drawn to
        // fill the image view's bounds.
        holder.image.setBackgroundResource(type.imgId);
        holder.text.setText(type.TypeName);
        return convertView;
    }

}
