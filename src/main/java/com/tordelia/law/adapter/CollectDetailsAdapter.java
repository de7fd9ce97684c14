/*
 * List adapter for saved items: each row shows the item's title and a coloured label for its
 * collection type. A private ViewHolder, stored in the row tag, does the lookups once per inflated
 * row and the binding on every call.
 */
package com.tordelia.law.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.Collect;

/**
 * 收藏集合的Adapter
 */
public class CollectDetailsAdapter extends CommonAdapter<Collect> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.collect_details_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(getItem(position));
        return convertView;
    }

    /**
     * Holds the row's two text views; bindView sets both the label text and its background on
     * every call, so a recycled row shows nothing from its previous item.
     */
    private class ViewHolder {
        TextView text;
        TextView type;

        public ViewHolder(View view) {
            type = (TextView) view.findViewById(R.id.collect_type);
            text = (TextView) view.findViewById(R.id.collect_text);
        }

        private void bindView(Collect collect) {
            text.setText(collect.Title);
            // CollectionType 1 to 4 map to news (新闻), case (案件), Q&A (问答) and lawyer (律师), each
            // with its own background. Any other value shows "其他" (other) with the lawyer
            // background, so the two differ only in text.
            switch (collect.CollectionType) {
                case 1:
                    type.setText("新闻");
                    type.setBackgroundResource(R.drawable.collect_bg1);
                    break;
                case 2:
                    type.setText("案件");
                    type.setBackgroundResource(R.drawable.collect_bg2);
                    break;
                case 3:
                    type.setText("问答");
                    type.setBackgroundResource(R.drawable.collect_bg3);
                    break;
                case 4:
                    type.setText("律师");
                    type.setBackgroundResource(R.drawable.collect_bg4);
                    break;
                default:
                    type.setText("其他");
                    type.setBackgroundResource(R.drawable.collect_bg4);
                    break;
            }
        }

    }
}
