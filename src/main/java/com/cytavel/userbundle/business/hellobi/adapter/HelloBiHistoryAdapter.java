/*
 * Renders HelloBiRecord entries as rows showing a description, a formatted time and a signed
 * score. The base list adapter calls two hooks: onCreateHolder inflates a row and binds its views
 * with ButterKnife, and onViewHolderUpdate fills that row for a position. The context passed to
 * the constructor supplies the string resources for the score text.
 */
package com.cytavel.userbundle.business.hellobi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HelloBiHistoryAdapter extends BaseListAdapter {

    private Context context;

    public HelloBiHistoryAdapter(Context context, List<HelloBiRecord> brief) {
        super(brief);
        this.context = context;
    }

    protected HelloBiHistoryAdapter.ViewHolder createViewHolder(int position, ViewGroup parent) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.user_view_hellobi_item, parent, false);
        HelloBiHistoryAdapter.ViewHolder holder = new HelloBiHistoryAdapter.ViewHolder(view);
        // Fills the holder's three @BindView fields from the inflated row; without this they stay
        // null when bindViewHolder sets text.
        ButterKnife.bind(holder, view);
        return holder;
    }

    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int position, ViewGroup parent) {
        return createViewHolder(position, parent);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder only ever returns holders built by
        // createViewHolder.
        bindViewHolder((HelloBiHistoryAdapter.ViewHolder) holder, position);
    }

    protected void bindViewHolder(HelloBiHistoryAdapter.ViewHolder holder, int position) {
        final HelloBiRecord item = (HelloBiRecord) getItem(position);
        String title = item.getRecordTypeDesc();
        holder.typeTxtView.setText(title);
        // Minute precision in the device's default time zone, for example 2020-03-05 14:07.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long occurDate = item.getOccurDate();
        String occurTimeStr = timeFormat.format(Long.valueOf(occurDate));
        holder.timeTxtView.setText(occurTimeStr);
        int count = item.getScore();
        Resources resources = context.getResources();
        // Negative scores use the deduction string and zero or positive use the add string; the
        // number keeps its own sign, so -5 is passed as "-5" and 5 as "5".
        holder.countTxtView.setText(count < 0 ? resources.getString(R.string.common_deduction, String.valueOf(count)) :
           resources.getString(R.string.common_add, String.valueOf(count)));
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.item_hellobi_type)
        TextView typeTxtView;
        @BindView(R.id.item_hellobi_time)
        TextView timeTxtView;
        @BindView(R.id.item_hellobi_count)
        TextView countTxtView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
