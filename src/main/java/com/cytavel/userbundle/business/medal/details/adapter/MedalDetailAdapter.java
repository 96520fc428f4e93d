/*
 * RecyclerView adapter that shows medal icons from its own list. setData swaps the contents and
 * refreshes every row, binding loads each icon URL or clears the image, and tapping an icon
 * reports the position to an optional listener.
 */
package com.cytavel.userbundle.business.medal.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.hello.rover.R;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.userbundle.business.medal.model.entity.Medal;

import java.util.ArrayList;
import java.util.List;

public class MedalDetailAdapter extends RecyclerView.Adapter {

    private List<Medal> medals;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public MedalDetailAdapter(Context context) {
        this.context = context;
        medals = new ArrayList<>();
    }

    /**
     * Copies the given items into the internal list, so later changes to the caller's list do not
     * show here; data must not be null, since addAll would throw.
     */
    public void setData(ArrayList<Medal> data) {
        medals.clear();
        medals.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MedalViewHolder.
        onBindMedalViewHolder((MedalViewHolder) holder, position);
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return onCreateMedalViewHolder(parent, viewType);
    }


    public MedalViewHolder onCreateMedalViewHolder(ViewGroup parent, int viewType) {

        final View convertView = LayoutInflater.from(context)
                .inflate(R.layout.user_item_medal_icon, parent, false);
        return new MedalViewHolder(convertView);
    }

    public void onBindMedalViewHolder(MedalViewHolder holder, int position) {
        // The icon is looked up by the holder's current adapter position, while the click listener
        // below reports the position passed at bind time.
        String action = medals.get(holder.getAdapterPosition())
                .getMedalIcon();
        if (action != null) {
            ImageLoader.Companion.loadUrlInto(action, holder.iconView);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    /**
     * Returns the internal list itself, so changes to it bypass notifyDataSetChanged.
     */
    public List<Medal> getData() {
        return medals;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }



    /**
     * Caches the icon view so binding does not search the layout each time.
     */
    static class MedalViewHolder extends RecyclerView.ViewHolder {

        final AppCompatImageView iconView;

        MedalViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.medalIconView);
        }
    }
}
