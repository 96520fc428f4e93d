/*
 * Shows times-card history entries as BaseListAdapter rows, with the same create-then-bind split
 * as the ride-card adapter but only three views per row. bindViewHolder puts the event description
 * in the title. When the day count is non-zero, it adds a subtitle built from the added times and
 * days, and it always prints the formatted event time.
 */
package com.cytavel.userbundle.business.ridecard.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardHistory;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TimesCardHistoryAdapter extends BaseListAdapter {
    private Context context;

    public TimesCardHistoryAdapter(Context context, List<TimesCardHistory> list) {
        super(list);
        this.context = context;
    }


    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        return createViewHolder(viewType, parent);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    protected ViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_times_card_history, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Assigns the three @BindView fields; the holder cannot be used before this.
        ButterKnife.bind(holder, view);
        return holder;
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        TimesCardHistory cardHistory = (TimesCardHistory) getItem(position);

        int addDays = cardHistory.getAddDays();
        // addTimes reaches the screen only through the subtitle, so it is ignored whenever addDays
        // is 0.
        int addTimes = cardHistory.getAddTimes();
        String eventDesc = cardHistory.getEventDesc();
        if (!TextUtils.isEmpty(eventDesc)) {
            holder.titleTxtView.setVisibility(View.VISIBLE);
            holder.titleTxtView.setText(eventDesc);
            if (addDays != 0) {
                holder.subtitleTxtView.setVisibility(View.VISIBLE);
                // Event type 35 fills user_timescard_limit_last with the times alone. Any other
                // type passes times then days, so addTimes 10 with addDays 30 gives the arguments
                // (10, 30) in that order.
                if (cardHistory.getEventType() == 35) {
                    holder.subtitleTxtView.setText(context.getString(R.string.user_timescard_limit_last, addTimes));
                } else {
                    holder.subtitleTxtView.setText(context.getString(R.string.user_timescard_limit_valid, addTimes, addDays));
                }
            } else {
                holder.subtitleTxtView.setVisibility(View.GONE);
            }
        } else {
            holder.titleTxtView.setVisibility(View.GONE);
            holder.subtitleTxtView.setVisibility(View.GONE);
        }

        long timestamp = cardHistory.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // The pattern yields year-month-day, then the hour on a 24-hour clock and the minute, from
        // epoch milliseconds.
        String time = simpleDateFormat.format(timestamp);


        holder.timeTxtView.setText(time);

    }


    /**
     * Binds only three fields; times-card rows have no expiry line and no rights list.
     */
    static class ViewHolder extends BaseListAdapter.ViewHolder {

        @BindView(14018)
        TextView titleTxtView;
        @BindView(14017)
        TextView timeTxtView;
        @BindView(14016)
        TextView subtitleTxtView;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
