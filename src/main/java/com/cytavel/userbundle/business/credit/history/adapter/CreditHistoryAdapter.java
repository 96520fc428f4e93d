/*
 * Binds each NewCredit to a credit history row: the slogan becomes the title, the business date
 * the time, the total score the point text, and an arrow icon is picked from the sign of the score
 * change.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hello.rover.R;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;

public class CreditHistoryAdapter extends BaseQuickAdapter<NewCredit, BaseViewHolder> {

    public CreditHistoryAdapter() {
        super(R.layout.item_credit_detail, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewCredit item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, NewCredit item) {
        holder.setText(R.id.credit_title, item.getSlogan());
        holder.setText(R.id.credit_time, item.getBzDate());
        int change = item.getSumCreditScoreChange();
        // A positive change shows the up icon and a negative one the down icon; zero passes
        // resource 0, which leaves the image view empty.
        if (change > 0) {
            holder.setImageResource(R.id.credit_change_iv, R.drawable.icon_credit_score_up);
        } else if (change < 0) {
            holder.setImageResource(R.id.credit_change_iv, R.drawable.icon_credit_score_down);
        } else {
            holder.setImageResource(R.id.credit_change_iv, 0);
        }
        // Concatenating with "" turns the int score into text, so 650 becomes "650".
        holder.setText(R.id.credit_point, "" + item.getSumCreditScore());
    }
}
