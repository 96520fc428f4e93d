/*
 * Renders one ride card from a RideCardDetail: title, optional subtitle, a remaining-uses line, an
 * optional state button with a badge, a divider and an icon loaded by URL. setData keeps the
 * detail for getRideCardDetail and rebuilds every part from it, and getLeftTimesStr picks which
 * remaining count to show. The badge depends on WalletCornerMarkStore, which is read but not
 * written here, and hideBadgeView only hides the badge until the next setData.
 */
package com.cytavel.userbundle.business.wallet.homev2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.ui.view.HMUINoticeBar;
import com.cytavel.userbundle.business.wallet.homev2.util.WalletCornerMarkStore;
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail;

public class WalletRideView extends LinearLayout {
    private TextView nameTV;
    private TextView deadlineTv;
    private TextView timesTv;
    private TextView stateTv;
    private HMUINoticeBar stateNb;
    private ImageView cardImg;
    private FrameLayout stateLl;
    private TextView badgeTv;
    private View splitView;
    /**
     * Last detail given to setData; null until the first call.
     */
    RideCardDetail rideCardDetail = null;

    public WalletRideView(Context context) {
        super(context);
        init(context);
    }

    public WalletRideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletRideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WalletRideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_ride_view, this, true);
        nameTV = view.findViewById(R.id.user_wallet_dsl_ride_view_title_name_tv);
        deadlineTv = view.findViewById(R.id.user_wallet_dsl_ride_view_title_deadline_tv);
        timesTv = view.findViewById(R.id.user_wallet_dsl_ride_view_times_tv);
        stateTv = view.findViewById(R.id.user_wallet_dsl_ride_view_state_tv);
        stateNb = view.findViewById(R.id.user_wallet_dsl_ride_view_state_nb);
        cardImg = view.findViewById(R.id.user_wallet_dsl_ride_view_card_img);
        stateLl = view.findViewById(R.id.user_wallet_dsl_ride_view_state_fl);
        badgeTv = view.findViewById(R.id.user_wallet_dsl_ride_view_state_badge_tv);
        splitView = view.findViewById(R.id.user_wallet_dsl_ride_view_split_view);
    }


    public void hideBadgeView() {
        if (badgeTv != null) {
            badgeTv.setVisibility(GONE);
        }
    }


    /**
     * The detail and its icon URL must be non-null, since the URL is trimmed before loading.
     */
    public void setData(RideCardDetail rideCardDetail) {
        this.rideCardDetail = rideCardDetail;
        nameTV.setText(rideCardDetail.getMainTitle());

        if (rideCardDetail.getSubtitle() == null || rideCardDetail.getSubtitle().equals("")) {
            deadlineTv.setVisibility(GONE);
        } else {
            deadlineTv.setText(rideCardDetail.getSubtitle());
            deadlineTv.setVisibility(VISIBLE);
        }
        // A null span means none of the counts apply, and the text is cleared so a reused view
        // does not keep the previous card's count.
        SpannableStringBuilder leftTimesSpan = getLeftTimesStr(rideCardDetail);
        if (leftTimesSpan != null) {
            timesTv.setText(leftTimesSpan);
        } else {
            timesTv.setText("");
        }


        // The state area needs both a label and a color; if either is null or empty, the whole
        // frame, badge included, is hidden. The color must be in a form Color.parseColor accepts,
        // such as "#FF8800", or it throws.
        if (TextUtils.isEmpty(rideCardDetail.getButtonLabel()) || TextUtils.isEmpty(rideCardDetail.getButtonColor())) {
            stateLl.setVisibility(GONE);
        } else {
            stateLl.setVisibility(VISIBLE);
            stateTv.setText(rideCardDetail.getButtonLabel());
            stateNb.setCardBackgroundColor(Color.parseColor(rideCardDetail.getButtonColor()));
            // The badge shows only when the card has corner mark content and WalletCornerMarkStore
            // reports no mark for the card's key. A key recorded there keeps the badge hidden on
            // later setData calls.
            if (!TextUtils.isEmpty(rideCardDetail.getCornerMarkContent())
                    && !WalletCornerMarkStore.hasCornerMark(getContext(), rideCardDetail.getCornerMarkSpKey())) {
                badgeTv.setText(rideCardDetail.getCornerMarkContent());
                badgeTv.setVisibility(VISIBLE);
            } else {
                badgeTv.setVisibility(GONE);
            }
        }

        // Reads the visibility just set above, so the divider shows exactly when the state frame
        // is hidden.
        if (stateLl.getVisibility() == VISIBLE) {
            splitView.setVisibility(GONE);
        } else {
            splitView.setVisibility(VISIBLE);
        }

        ImageLoader.Companion.loadUrlInto(rideCardDetail.getIconUrl().trim(), cardImg);
    }

    public RideCardDetail getRideCardDetail() {
        return rideCardDetail;
    }

    /**
     * Checks in a fixed order and returns the first that applies: a non-empty daily count, then
     * remainCount, then remainDay, with -1 meaning a count is absent. Example: remainDailyCount ""
     * and remainCount 3 gives "剩余3次" even if remainDay is also set. With all three absent it
     * returns null.
     */
    private SpannableStringBuilder getLeftTimesStr(RideCardDetail rideCardDetail) {
        if (!TextUtils.isEmpty(rideCardDetail.getRemainDailyCount())) {
            return SpanBuilder.getBuilder("今日剩余")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .append(rideCardDetail.getRemainDailyCount())
                    .setForegroundColor(Color.parseColor("#0088FF"))
                    .append("次")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .create();
        } else if (rideCardDetail.getRemainCount() != -1) {
            return SpanBuilder.getBuilder("剩余")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .append(String.valueOf(rideCardDetail.getRemainCount()))
                    .setForegroundColor(Color.parseColor("#0088FF"))
                    .append("次")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .create();
        } else if (rideCardDetail.getRemainDay() != -1) {
            return SpanBuilder.getBuilder("剩余")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .append(String.valueOf(rideCardDetail.getRemainDay()))
                    .setForegroundColor(Color.parseColor("#0088FF"))
                    .append("天")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .create();
        } else {
            return null;
        }
    }


}
