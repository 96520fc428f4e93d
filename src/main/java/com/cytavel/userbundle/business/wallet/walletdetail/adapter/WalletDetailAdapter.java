/*
 * Turns wallet transaction records into list rows. The base list adapter asks for a holder for
 * each row and then asks to update it; both hooks delegate to the create and bind methods here.
 * These inflate the row layout, bind its five text views, and fill them from the PayDetailInfo at
 * that position.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WalletDetailAdapter extends BaseListAdapter {

    /**
     * Kept for the string resource used to format the price.
     */
    private Context context;

    public WalletDetailAdapter(Context context, List<PayDetailInfo> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int position, ViewGroup parent) {
        return createViewHolder(position, parent);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder returns holders built by createViewHolder.
        bindViewHolder((com.cytavel.userbundle.business.wallet.walletdetail.adapter.WalletDetailAdapter.ViewHolder) holder, position);
    }

    protected ViewHolder createViewHolder(int position, ViewGroup parent) {
        // Inflated with attachToRoot false, so the list attaches the row itself while still
        // applying the parent's layout params.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_walletdetail, parent, false);
        ViewHolder holder = new ViewHolder(item);
        // Fills the holder's annotated fields through its generated binder.
        ButterKnife.bind(holder, item);
        return holder;
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        // getItem returns an Object, so the record is cast back to the type passed to the
        // constructor.
        PayDetailInfo info = (PayDetailInfo) getItem(position);
        holder.resultTxtView.setText(info.getTypeName());
        holder.payTypeTxtView.setText(info.getPayTypeName());
        holder.statuslTxtView.setText(info.getExtText());
        // TextUtils.isEmpty treats null and "" alike, so a row with no extra text hides the status
        // line instead of leaving a blank gap.
        holder.statuslTxtView.setVisibility(TextUtils.isEmpty(info.getExtText())? View.GONE:View.VISIBLE);
        // money is a String and goes into the detail_payprice format unparsed.
        holder.priceTxtView.setText(context.getString(R.string.detail_payprice, info.getMoney()));
        // updateTime is treated as epoch milliseconds and printed in the device's locale and time
        // zone as yyyy-MM-dd HH:mm:ss; a new formatter is made for each row.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(info.getUpdateTime());
        holder.timeTxtView.setText(date);
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R2.id.item_detail_payresult)
        TextView resultTxtView;
        @BindView(R2.id.item_detail_paytype)
        TextView payTypeTxtView;
        @BindView(R2.id.item_detail_price)
        TextView priceTxtView;
        @BindView(R2.id.item_detail_time)
        TextView timeTxtView;
        @BindView(R2.id.item_detail_status)
        TextView statuslTxtView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
