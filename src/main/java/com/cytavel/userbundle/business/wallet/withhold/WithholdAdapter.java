/*
 * Adapter for the withholding list: each row shows a name, a description and an on/off switch
 * image taken from status, where 1 counts as open. The activity supplies rows through
 * setWithholds, and the presenter the adapter was built with receives the switch actions. A switch
 * click first tries the presenter's signing flow for some open rows, and otherwise picks
 * updateStatus, cancelWithhold or confirmWithhold by agreement type. Open RIDE rows also show an
 * entry to the coupon sort rule screen.
 */
package com.cytavel.userbundle.business.wallet.withhold;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hello.rover.R;
import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.model.HBPFPSignChannel;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.ui.util.NoDoubleClickListener2;
import com.cytavel.userbundle.business.wallet.withhold.couponsort.SortRuleActivity;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;
import com.cytavel.userbundle.business.wallet.withhold.presenter.WithholdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WithholdAdapter extends RecyclerView.Adapter {

    private Context context;

    private WithholdView presenter;

    private List<Withhold> withholds;

    private final int viewTypeZero = 0;
    private final int viewTypeOne = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns a WithholdViewHolder for every view
        // type.
        bindItemViewHolder((WithholdViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, and every row inflates user_item_withhold.
        return createItemViewHolder(parent, viewType);
    }

    class WithholdViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView tipsView;
        ImageView operateView;
        ViewGroup sortRuleLayout;

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public void setTipsView(TextView tipsView) {
            this.tipsView = tipsView;
        }

        public void setOperateView(ImageView operateView) {
            this.operateView = operateView;
        }

        public void setSortRuleLayout(ViewGroup sortRuleLayout) {
            this.sortRuleLayout = sortRuleLayout;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getTipsView() {
            return tipsView;
        }

        public ImageView getOperateView() {
            return operateView;
        }

        public ViewGroup getSortRuleLayout() {
            return sortRuleLayout;
        }

        /**
         * The lookups run once per holder, so bindItemViewHolder only sets content; the layout
         * must contain all four ids, because binding uses them without null checks.
         */
        WithholdViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            tipsView = itemView.findViewById(R.id.tv_tips);
            operateView = itemView.findViewById(R.id.tv_operate);
            sortRuleLayout = itemView.findViewById(R.id.settingCouponSortRuleLayout);
        }

    }

    WithholdAdapter(Context context, WithholdView presenter) {
        this.context = context;
        this.presenter = presenter;
        this.withholds = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, not a copy, so anyone who changes it must also call a notify
     * method to refresh the rows.
     */
    public List<Withhold> getWithholds() {
        return withholds;
    }

    public void setWithholds(List<Withhold> withholds) {
        // The incoming list is copied rather than kept, and null gives an empty list;
        // notifyDataSetChanged then rebinds all rows.
        this.withholds.clear();
        if (withholds != null) {
            this.withholds.addAll(withholds);
        }
        notifyDataSetChanged();
    }

    public WithholdViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WithholdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_withhold, parent, false));
    }

    public void bindItemViewHolder(WithholdViewHolder holder, int position) {
        final Withhold withhold = withholds.get(position);
        holder.titleView.setText(withhold.getName());

        holder.tipsView.setText(withhold.getDesc());

        int drawable = getSwitchDrawable(withhold);
        holder.operateView.setBackgroundResource(drawable);

        // The listener is replaced on each bind and captures this row's item and its position at
        // bind time.
        holder.operateView.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                handleItemClick(withhold, position);
            }
        });

        boolean isNeedShowSortRule = false;
        // Only an open RIDE row shows the sort rule entry; for example, type RIDE with status 0
        // hides it, and Objects.equals accepts a null type.
        if (Objects.equals(withhold.getType(), "RIDE") && withhold.getStatus() == 1) {
            isNeedShowSortRule = true;
        }
        holder.sortRuleLayout.setVisibility(isNeedShowSortRule ? View.VISIBLE : View.GONE);
        // The listener is set even while the layout is hidden, because a GONE view receives no
        // clicks.
        holder.sortRuleLayout.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                SortRuleActivity.start(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return withholds.size();
    }

    private int getSwitchDrawable(Withhold withhold) {
        // Any status other than 1, including 0, draws the closed switch.
        if (withhold.getStatus() == 1) {
            return R.drawable.button_switch_open;
        } else {
            return R.drawable.button_switch_close;
        }
    }

    // Open Douyin-signed withholds with a retention flow try that flow first; on failure the normal action runs.
    private void handleItemClick(Withhold withhold, int position) {
        // The constant comes first in each equals call, so a null signChannel or detainType just
        // fails the check.
        if (withhold.getStatus() == 1
                && HBPFPSignChannel.DOUYIN.getType().equals(withhold.getSignChannel())
                && "1".equals(withhold.getDetainType())) {
            presenter.signWithhold(withhold, new SignCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // The callback can arrive after the screen has closed; checking for finishing
                    // or destroyed keeps the fallback action from running on a dead host.
                    if (isHostActivityGone()) {
                        return;
                    }
                    dispatchWithholdAction(withhold, position);
                }
            });
            return;
        }

        dispatchWithholdAction(withhold, position);
    }

    /**
     * Returns false for any context that is not an Activity, so in that case the fallback always
     * runs.
     */
    private boolean isHostActivityGone() {
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    private void dispatchWithholdAction(Withhold withhold, int position) {
        // An open row with a detain URL routes to that URL, shows progress and logs a click event,
        // and this takes priority over the type-based branches below.
        if (withhold.getStatus() == 1 && !TextUtils.isEmpty(withhold.getDetainUrl())) {
            presenter.showProgress(true);
            UrlRouter.with(context).url(withhold.getDetainUrl()).start();
            ClickButtonEvent clickButtonEvent = new ClickButtonEvent("alphapay", "alphapay_agreement", "alphapay_agreementpayment");
            clickButtonEvent.putBusinessInfo("ebikeAgreement", withhold.getName());
            clickButtonEvent.putBusinessInfo("bizChannel", withhold.getType());
            UbtTracker.getInstance().track(clickButtonEvent);
        } else if ("RIDECARD_MONTHLY".equals(withhold.getType()) || "EV_RIDE_CARD_MONTHLY".equals(withhold.getType())) {
            // Monthly ride cards pass true when status is 0 and false otherwise; for example,
            // status 1 gives updateStatus(false, ...).
            presenter.updateStatus(withhold.getStatus() == 0, withhold, position);
        } else {
            // For the remaining types, HELLO_MEMBER goes to cancelWithhold and every other type to
            // confirmWithhold, each with the same status-is-0 flag.
            if ("HELLO_MEMBER".equals(withhold.getType())) {
                presenter.cancelWithhold(withhold.getStatus() == 0, withhold, position);
            } else {
                presenter.confirmWithhold(withhold.getStatus() == 0, withhold, position);
            }
        }
    }
}
