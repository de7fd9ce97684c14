/*
 * Single-selection text list: a SparseBooleanArray records the selected position, and getView
 * colours that row with blue text on a grey background while the others get dark text on white.
 * setSelectedItem moves the mark from the last position to the new one and redraws. The
 * constructor marks position 0 before any data is set.
 */
package com.tordelia.law.adapter;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.Type;

public class AreaAdapter extends CommonAdapter<Type> {
    /**
     * The position marked most recently, which setSelectedItem clears on its next call.
     */
    public int old = 0;
    SparseBooleanArray selected = new SparseBooleanArray();

    public AreaAdapter() {
        setSelectedItem(0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_area, null);
            text = (TextView) convertView.findViewById(R.id.item_area_text);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        text.setText((getItem(position)).TypeName);
        // Positions never put into the array read as false, so they get the unselected colours.
        if (selected.get(position)) {
            text.setTextColor(Color.parseColor("#4dbbd4"));
            text.setBackgroundColor(Color.parseColor("#f3f3f3"));
        } else {
            text.setTextColor(Color.parseColor("#333333"));
            text.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    /**
     * For example, with old at 0, setSelectedItem(3) clears 0, marks 3, stores 3 in old and
     * redraws. Selecting the current position again clears it and then sets it again, so it stays
     * selected because the put of true comes second.
     */
    public void setSelectedItem(int selected) {
        this.selected.put(old, false);
        this.selected.put(selected, true);
        old = selected;
        notifyDataSetChanged();
    }

}
