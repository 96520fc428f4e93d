/*
 * Shows CreditItem records in a list: each row is inflated from a layout, its three TextViews are
 * bound by ButterKnife into a ViewHolder, and then filled with the item's rule, event time and
 * formatted score. The overridden create and update hooks hand off to two protected methods, so a
 * subclass can replace either step on its own.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.publicbundle.util.DateUtils2;
import com.cytavel.userbundle.business.credit.util.CreditScoreFormatter;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.Date;
import java.util.List;

public class CreditListAdapter extends BaseListAdapter {

    public CreditListAdapter(List items) {
        super(items);
    }

    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        return inflateViewHolder(viewType, parent);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    protected ViewHolder inflateViewHolder(int viewType, ViewGroup parent) {
        // Inflating with the parent but false applies the parent's layout params without attaching
        // the row, since the list attaches it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_item_credit_detail, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        ButterKnife.bind(viewHolder, view);
        return viewHolder;
    }

    protected void bindViewHolder(ViewHolder viewHolder, int position) {
        // Items are held untyped, so anything other than a CreditItem at this position fails the
        // cast.
        CreditItem item = (CreditItem) getItem(position);
        viewHolder.creditTitle.setText(item.getRule());
        // The event time is read as epoch milliseconds and shown in "yyyy-MM-dd HH:mm" form.
        viewHolder.creditTime.setText(
                DateUtils2.format(new Date(item.getEventTime()), "yyyy-MM-dd HH:mm"));
        // The score's text depends on both the score and its type, and the formatter needs a
        // Context, taken from the row view.
        viewHolder.creditPointTV.setText(
                CreditScoreFormatter.getCreditScoreText(viewHolder.itemView.getContext(), item.getScore(), item.getScoreType()));
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {

        @BindView(R.id.credit_title)
        TextView creditTitle;
        @BindView(R.id.credit_time)
        TextView creditTime;
        @BindView(R.id.credit_point)
        TextView creditPointTV;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
