/*
 * Shows ride-card history entries on top of BaseListAdapter, with one inflated row per entry. The
 * base class calls onCreateHolder to make a row and onViewHolderUpdate to fill one, and both pass
 * straight to createViewHolder and bindViewHolder. Binding reads one RideCardHistory and formats
 * its event time. It shows or hides the title, subtitle and expiry lines depending on which fields
 * are present, and rebuilds a column of text lines for the card's rights. Every optional view is
 * explicitly set to visible or gone on each bind, so nothing from an earlier item stays on screen.
 */
package com.cytavel.userbundle.business.ridecard.history.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RideCardHistoryAdapter extends BaseListAdapter {
    /**
     * Used to resolve string, colour and dimension resources and to build the rights TextViews.
     */
    private Context context;

    public RideCardHistoryAdapter(Context context, List<RideCardHistory> list) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_month_card_history, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Fills the holder's @BindView fields through the matching _ViewBinding class; without
        // this call every field stays null and bindViewHolder fails.
        ButterKnife.bind(holder, view);
        return holder;
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        // The cast relies on the constructor's list holding only RideCardHistory items.
        RideCardHistory cardHistory = (RideCardHistory) getItem(position);

        int addDays = cardHistory.getAddDays();
        String eventDesc = cardHistory.getEventDesc();
        if (!TextUtils.isEmpty(eventDesc)) {
            holder.titleTxtView.setVisibility(View.VISIBLE);
            holder.titleTxtView.setText(eventDesc);
            // A zero day count hides the subtitle even when there is a title. With addDays 30 and
            // event type 21, user_monthcard_limit_last is formatted with 30; any other type uses
            // user_monthcard_limit_valid with the same number.
            if (addDays != 0) {
                holder.subtitleTxtView.setVisibility(View.VISIBLE);
                if (cardHistory.getEventType() == 21) {
                    holder.subtitleTxtView.setText(context.getString(R.string.user_monthcard_limit_last, addDays));
                } else {
                    holder.subtitleTxtView.setText(context.getString(R.string.user_monthcard_limit_valid, addDays));
                }
            } else {
                holder.subtitleTxtView.setVisibility(View.GONE);
            }
        } else {
            // With no description, both title and subtitle are hidden whatever addDays holds.
            holder.titleTxtView.setVisibility(View.GONE);
            holder.subtitleTxtView.setVisibility(View.GONE);
        }

        long timestamp = cardHistory.getTime();
        // A new formatter is made on every bind and uses the device locale; format reads the boxed
        // long as epoch milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String time = simpleDateFormat.format(timestamp);


        holder.timeTxtView.setText(time);
        String expireDateStr = cardHistory.getExpireDateStr();
        if (!TextUtils.isEmpty(expireDateStr)) {
            holder.subtimeTxtView.setVisibility(View.VISIBLE);
            holder.subtimeTxtView.setText(context.getString(R.string.item_card_time,expireDateStr));
        } else {
            holder.subtimeTxtView.setVisibility(View.GONE);
        }

        // Clearing first is needed because the container still holds the children of whatever item
        // was bound before; without it, rights lines would pile up.
        holder.rightsContainer.removeAllViews();
        List<String> rightDesc = cardHistory.getRightDesc();
        if (rightDesc != null && rightDesc.size() > 0) {
            holder.rightsContainer.setVisibility(View.VISIBLE);

            Resources resources = context.getResources();
            for (int i = 0; i < rightDesc.size(); i++) {
                TextView child = new TextView(context);
                child.setMaxLines(1);
                child.setTextColor(resources.getColor(R.color.color_M));
                // getDimension already returns pixels, so the size is given in COMPLEX_UNIT_PX to
                // avoid scaling it twice.
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_H5));
                child.setText(rightDesc.get(i));
                child.setPadding(0, resources.getDimensionPixelSize(R.dimen.padding_8), 0, 0);

                holder.rightsContainer.addView(child);
            }
        } else {
            holder.rightsContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Holds the row's views. The fields are package-private so the binding class in this package
     * can assign them.
     */
    static class ViewHolder extends BaseListAdapter.ViewHolder {

        @BindView(14018)
        TextView titleTxtView;
        @BindView(14017)
        TextView timeTxtView;
        @BindView(14016)
        TextView subtitleTxtView;
        @BindView(14015)
        TextView subtimeTxtView;

        @BindView(14014)
        LinearLayout rightsContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
