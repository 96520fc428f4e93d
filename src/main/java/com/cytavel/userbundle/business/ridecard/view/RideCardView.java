/*
 * Renders one ride card from a VMonthCard. setVMonthCard reads the card status from its
 * RideCardInfo, hides every optional line, and then turns on only the text, button, background and
 * click handling for that status. The operation click forwards the stored RideCardInfo to the
 * listener set through setOnOperationClickListener. That listener is read at tap time, so it may
 * be set before or after the card data. Card rights are rebuilt as child rows inside a container,
 * and the public show methods let a caller override visibility after setVMonthCard has run.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardInfo;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRight;
import com.cytavel.userbundle.business.wallet.home.model.entity.VMonthCard;

import java.util.HashMap;
import java.util.List;

/**
 * 点骑卡
 */

public class RideCardView extends RelativeLayout {
    @BindView(R2.id.card_buy_desc_tv)
    TextView cardBuyDescTv;
    @BindView(R2.id.card_name_tv)
    TextView cardNameTv;
    @BindView(R2.id.card_time_tv)
    TextView cardTimeTv;
    @BindView(R2.id.card_auto_pay_tv)
    TextView cardAutoPayTv;
    @BindView(R2.id.card_state_tv)
    TextView cardStateTv;
    @BindView(R2.id.card_right_container)
    LinearLayout cardRightContainer;
    @BindView(R2.id.card_un_use_tv)
    TextView cardUnUseTv;
    @BindView(R2.id.card_operation_tv)
    TextView cardOperationTv;
    @BindView(R2.id.card_status_rlt)
    RelativeLayout cardRltView;
    @BindView(R2.id.card_app)
    TextView cardApp;

    /**
     * Colour resource ids, resolved with getColor when used; the buy and renew labels use the
     * first, and the status-2 label uses the second.
     */
    private static final int BUY_TEXT_COLOR = R.color.color_0078FF;
    private static final int ACTIVE_TEXT_COLOR = R.color.color_666666;

    /**
     * The operation click reads this field when tapped, so it always passes the info from the
     * latest setVMonthCard call.
     */
    private RideCardInfo rideCardInfo;
    private OnOperationClickListener onOperationClickListener;

    /**
     * Receives the card info when the card body or operation label is tapped in a status that
     * installs the click.
     */
    public interface OnOperationClickListener {
        void onClick(RideCardInfo rideCardInfo);
    }

    public RideCardView(Context context) {
        this(context, null);
    }

    public RideCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RideCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_ride_card, this);
        ButterKnife.bind(this);
    }

    public void setOnOperationClickListener(OnOperationClickListener onOperationClickListener) {
        this.onOperationClickListener = onOperationClickListener;
    }

    /**
     * The order matters. Rights are cleared before the null checks so a missing card leaves no
     * stale right rows, and hideAllSubView runs before the switch so only the lines a status turns
     * on end up visible. Statuses other than 0 to 4 show nothing except possibly the app tag.
     */
    public void setVMonthCard(VMonthCard vMonthCard, boolean isShowAutoPay) {
        cardRightContainer.removeAllViews();
        if (vMonthCard == null) {
            return;
        }
        rideCardInfo = vMonthCard.getRideCardInfo();
        if (rideCardInfo == null) {
            return;
        }
        int status = rideCardInfo.getCardStatus();
        hideAllSubView();
        // One listener goes on both the operation label and the whole card, so tapping either acts
        // the same; it does nothing while no outer listener is set.
        NoDoubleClickListener operaClick = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onOperationClickListener != null) {
                    onOperationClickListener.onClick(rideCardInfo);
                }
            }
        };
        switch (status) {
            // Statuses 0 and 1 share the buy layout: a description line and, when buying is
            // allowed, the blue buy label, with no name or time line.
            case 0:
            case 1: {
                cardBuyDescTv.setVisibility(VISIBLE);
                cardBuyDescTv.setText(getContext().getString(R.string.str_ride_card_buy_desc));
                // The tracking event is sent when the buy button is shown, not when it is tapped.
                if (rideCardInfo.isCanBuy()) {
                    cardOperationTv.setVisibility(VISIBLE);
                    cardOperationTv.setTextColor(getResources().getColor(BUY_TEXT_COLOR));
                    cardOperationTv.setText(getResources().getString(R.string.buy));
                    cardOperationTv.setOnClickListener(operaClick);
                    cardRltView.setOnClickListener(operaClick);
                    HashMap<String, String> extMap = new HashMap<>();
                    extMap.put("status", "purchase");
                    UbtUtil.addPlatformCustomEvent("click_ridingcard", extMap);
                }
                cardRltView.setBackgroundResource(R.drawable.pic_wallet_card_light);
                break;
            }
            // Status 3 shows the name and the remaining days; for example, getRemainDays() of 12
            // is formatted into the ride_card_buy_day string. Renew appears only when the month
            // card has a package, and the auto-pay line appears only when the caller asks for it.
            case 3: {
                cardNameTv.setVisibility(VISIBLE);
                cardNameTv.setText(getResources().getString(R.string.user_month_card_title));
                cardTimeTv.setVisibility(VISIBLE);
                cardTimeTv.setText(getResources().getString(R.string.ride_card_buy_day, rideCardInfo.getRemainDays()));
                cardRltView.setBackgroundResource(R.drawable.pic_wallet_card_light);
                if (vMonthCard.isHavePackage()) {
                    cardOperationTv.setVisibility(VISIBLE);
                    cardOperationTv.setTextColor(getResources().getColor(BUY_TEXT_COLOR));
                    cardOperationTv.setText(getResources().getString(R.string.ride_card_renew));
                    cardOperationTv.setOnClickListener(operaClick);
                    cardRltView.setOnClickListener(operaClick);
                    HashMap<String, String> extMap = new HashMap<>();
                    extMap.put("status", "renew");
                    UbtUtil.addPlatformCustomEvent("click_ridingcard", extMap);
                }
                // A null or empty rights list leaves the container hidden by hideAllSubView and
                // empty from the clear at the top.
                if (rideCardInfo.getCardRights() != null && rideCardInfo.getCardRights().size() > 0) {
                    initCardRights(rideCardInfo.getCardRights());
                }
                if (isShowAutoPay) {
                    cardAutoPayTv.setVisibility(VISIBLE);
                }
                break;
            }
            // Both click targets are cleared explicitly so a listener from an earlier status
            // cannot fire on this card; the operation label stays hidden.
            case 4: {
                cardNameTv.setVisibility(VISIBLE);
                cardNameTv.setText(getResources().getString(R.string.user_month_card_title));
                cardTimeTv.setVisibility(VISIBLE);
                cardTimeTv.setText(getResources().getString(R.string.ride_card_buy_day, rideCardInfo.getRemainDays()));
                cardStateTv.setVisibility(VISIBLE);
                cardStateTv.setText(R.string.user_month_card_un_use);
                cardOperationTv.setOnClickListener(null);
                cardRltView.setOnClickListener(null);
                cardUnUseTv.setVisibility(VISIBLE);
                cardRltView.setBackgroundResource(R.drawable.pic_wallet_card_fail);
                break;
            }
            // Unlike status 3, the action here is always shown and always tracked, in the grey
            // colour with the freeze text.
            case 2: {
                cardNameTv.setVisibility(VISIBLE);
                cardNameTv.setText(getResources().getString(R.string.user_month_card_title));
                cardTimeTv.setVisibility(VISIBLE);
                cardTimeTv.setText(getResources().getString(R.string.ride_card_buy_day, rideCardInfo.getRemainDays()));
                cardStateTv.setVisibility(VISIBLE);
                cardStateTv.setText(R.string.str_inactive);
                cardOperationTv.setVisibility(VISIBLE);
                cardOperationTv.setTextColor(getResources().getColor(ACTIVE_TEXT_COLOR));
                cardOperationTv.setText(getResources().getString(R.string.ride_card_freeze));
                cardOperationTv.setOnClickListener(operaClick);
                cardRltView.setOnClickListener(operaClick);
                cardRltView.setBackgroundResource(R.drawable.pic_wallet_card_fail);
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("status", "activate");
                UbtUtil.addPlatformCustomEvent("click_ridingcard", extMap);
                break;
            }
        }
        // The app tag is set on every path past the null checks, including unknown statuses,
        // because hideAllSubView does not touch it.
        if (vMonthCard.isAppCard()) {
            cardApp.setVisibility(VISIBLE);
        } else {
            cardApp.setVisibility(GONE);
        }
    }

    /**
     * Leaves out the card body, which no path here hides, and the app tag, which is set separately
     * at the end of setVMonthCard.
     */
    private void hideAllSubView() {
        cardBuyDescTv.setVisibility(GONE);
        cardNameTv.setVisibility(GONE);
        cardTimeTv.setVisibility(GONE);
        cardAutoPayTv.setVisibility(GONE);
        cardStateTv.setVisibility(GONE);
        cardRightContainer.setVisibility(GONE);
        cardUnUseTv.setVisibility(GONE);
        cardOperationTv.setVisibility(GONE);
    }

    /**
     * Public so a caller can hide the rights after setVMonthCard has shown them; showing them with
     * no rows leaves an empty container.
     */
    public void showCardRights(boolean isShow) {
        cardRightContainer.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Clearing first keeps the rows equal to the list even if the container already held rows.
     * Each right becomes one row in list order, and the container is made visible at the end.
     */
    private void initCardRights(List<RideCardRight> cardRights) {
        cardRightContainer.removeAllViews();
        for (int i = 0; i < cardRights.size(); i++) {
            RideCardRightItemView cardRightItemView = new RideCardRightItemView(getContext());
            cardRightItemView.setData(cardRights.get(i));
            cardRightContainer.addView(cardRightItemView);
        }
        showCardRights(true);
    }

    /**
     * Overrides the visibility chosen by setVMonthCard until the next setVMonthCard call resets
     * it.
     */
    public void showCardTime(boolean isShow) {
        cardTimeTv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Like showCardTime, this only changes visibility; the label's text, colour and listener stay
     * as the last status set them.
     */
    public void showOperationBtn(boolean isShow) {
        cardOperationTv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * One row per right: an icon and a description laid out side by side.
     */
    private static class RideCardRightItemView extends LinearLayout {
        ImageView rightIcon;
        TextView rightTxt;

        public RideCardRightItemView(Context context) {
            this(context, null);
        }

        public RideCardRightItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Views are found by id directly, since this class has no binding fields.
         */
        public RideCardRightItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.user_ride_card_view_item_right, this, true);
            setOrientation(HORIZONTAL);
            rightIcon = (ImageView) findViewById(R.id.card_right_img);
            rightTxt = (TextView) findViewById(R.id.card_right_desc_txt);
        }

        public void setData(RideCardRight cardRight) {
            // Glide loads the icon asynchronously into the image, while the text is set at once.
            Glide.with(getContext()).load(cardRight.getRightIcon()).into(rightIcon);
            rightTxt.setText(cardRight.getRightDesc());
        }
    }
}
