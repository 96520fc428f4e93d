/*
 * Shows the detected map apps as rows of icon and name, and reports a tapped row to a selection
 * listener. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder.
 * Because the adapter uses the raw type, binding has to cast to AppViewHolder.
 */
package com.eltatra.support.scope.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hello.rover.R;

import java.util.List;

public class MapAppAdapter extends RecyclerView.Adapter {

    private List<MapNavigator.MapAppInfo> items;

    private MapAppSelectedListener listener;

    public MapAppAdapter(List<MapNavigator.MapAppInfo> items, MapAppSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_app, parent, false);
        return new AppViewHolder(view);
    }

    public void bindHolder(AppViewHolder holder, int position) {
        MapNavigator.MapAppInfo item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getName());
        // The click lambda captures the item bound here, so a recycled row reports the item it was
        // last bound to.
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    private void onItemClicked(MapNavigator.MapAppInfo item, View v) {
        // With no listener, taps are ignored.
        if (listener != null) {
            listener.onMapAppSelected(item);
        }
    }

    @Override
    public int getItemCount() {
        // The caller's list is kept by reference, so it must not be null and later changes to it
        // show up here.
        return items.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }

    public interface MapAppSelectedListener {
        void onMapAppSelected(MapNavigator.MapAppInfo item);
    }
}
