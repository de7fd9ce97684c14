/*
 * Base class for the list adapters: it holds the backing list and answers count, item and id from
 * it, while each subclass supplies getView. Every mutator changes the list and then calls
 * notifyDataSetChanged, so the attached list view redraws.
 */
package com.tordelia.law.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的公共父类，子类只需实现getView
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> list = new ArrayList<T>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    /**
     * 重新刷新数据
     */
    public void refreshDatas(List<T> datas) {
        // A null argument leaves the adapter empty rather than failing.
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多显示数据
     */
    public void loadMoreDatas(List<T> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setItem(int position, T item) {
        list.set(position, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        list.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }
}
