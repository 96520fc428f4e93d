package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items with view holders: a row's holder is made once by
 * onCreateHolder (given the row's position) and kept as the row view's tag; onViewHolderUpdate
 * fills it for each position shown.
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    protected List<T> dataSource;

    public BaseListAdapter() {
        this(null);
    }

    public BaseListAdapter(List<T> data) {
        dataSource = data != null ? new ArrayList<>(data) : new ArrayList<T>();
    }

    protected abstract VH onCreateHolder(int position, ViewGroup parent);

    protected abstract void onViewHolderUpdate(VH holder, int position);

    public List<T> getDataSource() {
        return dataSource;
    }

    /** Replaces the items and redraws. */
    public void updateSource(List<T> source) {
        dataSource.clear();
        if (source != null) {
            dataSource.addAll(source);
        }
        notifyDataSetChanged();
    }

    /** Appends the items and redraws. */
    public void addSource(List<T> source) {
        if (source != null) {
            dataSource.addAll(source);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = onCreateHolder(position, parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onViewHolderUpdate(holder, position);
        return convertView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
