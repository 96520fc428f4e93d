/*
 * Shows a times card, either for a user's card through setVTimesCard or for a card on sale through
 * setVTimesCardGoodsDisplay. setVTimesCard fills the remaining-times line, a date or state line,
 * the action button and the background according to the card's status. Taps go to a renewal or
 * activate listener set from outside. Both listeners are read at tap time, so they can be set
 * before or after the data. Dates arrive in seconds and are shown as year-month-day in the default
 * locale.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.VTimesCard;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.VTimesCardGoodsDisplay;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 次卡View
 */
public class TimesCardView extends FrameLayout {
    @BindView(R2.id.cl_card)
    RelativeLayout rlCard;
    @BindView(R2.id.tv_past_times)
    TextView tvPastTimes;
    @BindView(R2.id.tv_past_date)
    TextView tvPastDate;
    @BindView(R2.id.b_operate)
    Button bOperate;
    @BindView(R2.id.tv_un_use)
    TextView tvUnUse;

    /**
     * Colour resource ids resolved with getColor: the first for the renewal label, the second for
     * the activate label.
     */
    private static final int BUY_TEXT_COLOR = R.color.color_0078FF;
    private static final int ACTIVE_TEXT_COLOR = R.color.color_666666;

    public void setActiveClickListener(OnClickListener activeClickListener) {
        this.activeClickListener = activeClickListener;
    }

    /**
     * Called for activation taps in statuses 1 and 2; while it is null, those taps do nothing.
     */
    private OnClickListener activeClickListener;

    public void setRenewalClickListener(OnClickListener renewalClickListener) {
        this.renewalClickListener = renewalClickListener;
    }

    /**
     * Called for renewal taps in status 0 when the card has a package; while it is null, those
     * taps do nothing.
     */
    private OnClickListener renewalClickListener;

    public TimesCardView(Context context) {
        super(context);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Created once in init and shared by every setVTimesCard call, with the pattern yyyy-MM-dd in
     * the device's default locale.
     */
    private SimpleDateFormat sdf;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_times_card, this, true);
        ButterKnife.bind(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * vTimesCard must not be null. A status other than 0, 1 or 2 changes nothing and leaves the
     * previous content in place.
     */
    public void setVTimesCard(VTimesCard vTimesCard) {
        int status = vTimesCard.getStatus();
        switch (status) {
            case 0: {
                // The count is passed as a String so MessageFormat inserts it unchanged, without
                // number grouping such as turning 1000 into 1,000.
                tvPastTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                // getExpireDate is in seconds, and the formatter expects milliseconds, so 90
                // becomes 90000; the L suffix keeps the multiplication in long arithmetic.
                tvPastDate.setText(MessageFormat.format(getContext().getString(R.string.times_card_expire_day), sdf.format(vTimesCard.getExpireDate() * 1000L)));
                tvUnUse.setVisibility(GONE);
                // Without a package the button is hidden and the click listener on rlCard from an
                // earlier call is removed.
                if (vTimesCard.isHavePackage()) {
                    bOperate.setVisibility(VISIBLE);
                    bOperate.setTextColor(getResources().getColor(BUY_TEXT_COLOR));
                    bOperate.setText(R.string.times_card_renewal);
                    NoDoubleClickListener renewClick = new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (null != renewalClickListener) {
                                renewalClickListener.onClick(v);
                            }
                        }
                    };
                    bOperate.setOnClickListener(renewClick);
                    rlCard.setOnClickListener(renewClick);
                } else {
                    bOperate.setVisibility(GONE);
                    rlCard.setOnClickListener(null);
                }
                rlCard.setBackgroundResource(R.drawable.pic_wallet_card_dark);
                break;
            }
            // In status 1 the button is hidden and its text cleared, yet it still gets a plain
            // listener that forwards to activeClickListener. The click listener on rlCard is not
            // changed here.
            case 1: {
                tvPastTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                tvPastDate.setText(getContext().getString(R.string.times_card_un_use));
                tvUnUse.setVisibility(VISIBLE);
                bOperate.setVisibility(GONE);
                bOperate.setText(null);
                bOperate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != activeClickListener) {
                            activeClickListener.onClick(v);
                        }
                    }
                });
                rlCard.setBackgroundResource(R.drawable.pic_wallet_card_fail);
                break;
            }
            // Status 2 shows the deposit string with the same seconds-to-date conversion, and both
            // the button and the card body forward to activeClickListener.
            case 2: {
                tvPastTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_times), String.valueOf(vTimesCard.getRemainTimes())));
                tvPastDate.setText(MessageFormat.format(getContext().getString(R.string.times_card_deposit), sdf.format(vTimesCard.getExpireDate() * 1000L)));
                tvUnUse.setVisibility(GONE);
                bOperate.setVisibility(VISIBLE);
                bOperate.setTextColor(getResources().getColor(ACTIVE_TEXT_COLOR));
                bOperate.setText(R.string.times_card_active);
                NoDoubleClickListener activeClick = new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (null != activeClickListener) {
                            activeClickListener.onClick(v);
                        }
                    }
                };
                bOperate.setOnClickListener(activeClick);
                rlCard.setOnClickListener(activeClick);
                rlCard.setBackgroundResource(R.drawable.pic_wallet_card_fail);
                break;
            }
        }
    }

    /**
     * Preview of a card for sale: the times count and the day count fill their strings and the
     * button is hidden. tvUnUse and the click listeners stay as an earlier call left them.
     */
    public void setVTimesCardGoodsDisplay(VTimesCardGoodsDisplay vTimesCardGoodsDisplay) {
        tvPastTimes.setText(MessageFormat.format(getContext().getString(R.string.times_card_times), String.valueOf(vTimesCardGoodsDisplay.getTimes())));
        tvPastDate.setText(MessageFormat.format(getContext().getString(R.string.times_card_remain_days), vTimesCardGoodsDisplay.getDays()));
        bOperate.setVisibility(GONE);
        rlCard.setBackgroundResource(R.drawable.pic_wallet_card_dark);
    }
}
