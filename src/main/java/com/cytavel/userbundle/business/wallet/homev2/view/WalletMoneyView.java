/*
 * Shows a titled money amount whose integer part and fraction are drawn in separate text views,
 * with an optional eye toggle. init inflates the layout and gives both amount views the DIN
 * Alternate typeface, and setData fills the texts and sets up the eye on each call. The eye's
 * selected state is the number-hidden flag kept in WalletCornerMarkStore, shared with
 * WalletAssetMoneyView, and every tap is reported to the listener from setEyesStatusListener.
 */
package com.cytavel.userbundle.business.wallet.homev2.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.ui.model.entity.TypefacesType;
import com.cytavel.ui.util.TypefaceCache;
import com.cytavel.userbundle.business.wallet.homev2.util.WalletCornerMarkStore;

public class WalletMoneyView extends LinearLayout {

    private TextView titleTv;

    private TextView amountBigTv;

    private TextView amountSmallTv;

    private ImageView eyesIv;

    private WalletMoneyEyesStatusListener eyesStatusListener;

    private ImageView arrowView;


    public WalletMoneyView(Context context) {
        super(context);
        init(context);
    }

    public WalletMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WalletMoneyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_money_view, this, true);
        titleTv = view.findViewById(R.id.user_wallet_dsl_money_view_title_tv);
        amountBigTv = view.findViewById(R.id.user_wallet_dsl_money_view_amount_bigsize_tv);
        amountSmallTv = view.findViewById(R.id.user_wallet_dsl_money_view_amount_smallsize_tv);
        eyesIv = view.findViewById(R.id.user_wallet_dsl_money_view_privacy_eyes_iv);
        arrowView = view.findViewById(R.id.user_wallet_dsl_money_view_arrow);
        Typeface typeface = TypefaceCache.INSTANCE.loadTypeface(context, TypefacesType.DIN_ALTERNATE);
        amountBigTv.setTypeface(typeface);
        amountSmallTv.setTypeface(typeface);
    }

    public void setData(String title, String amount, boolean hasEyes) {
        titleTv.setText(title);
        // Only the first two pieces are used, so "1.2.3" shows "1." and "2". An amount ending in
        // "." such as "12." keeps an empty second piece, so the small text is empty.
        if (amount != null && amount.contains(".")) {
            // The -1 limit keeps trailing empty pieces, so with a dot present amountSet always has
            // at least two entries and amountSet[1] is in range. Example: "35.80" shows "35."
            // large and "80" small, and ".5" shows "." and "5".
            String[] amountSet = amount.split("\\.", -1);
            amountBigTv.setText(amountSet[0] + ".");
            amountSmallTv.setText(amountSet[1]);
            amountSmallTv.setVisibility(VISIBLE);
        } else {
            // With no dot, null or "" shows "--", and any other text such as "120" goes whole into
            // the large view while the small view is hidden.
            if (amount == null || amount.equals("")) {
                amountBigTv.setText("--");
            } else {
                amountBigTv.setText(amount);
            }
            amountSmallTv.setVisibility(GONE);
        }
        if (hasEyes) {
            eyesIv.setVisibility(VISIBLE);
            // A tap flips the selection, saves it as the number-hidden flag and reports the new
            // value. eyesStatusListener is used directly, so it must be set before the first tap.
            eyesIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    eyesIv.setSelected(!eyesIv.isSelected());
                    WalletCornerMarkStore.setNumberHidden(getContext(), eyesIv.isSelected());
                    eyesStatusListener.onEyesStatusChange(eyesIv.isSelected());
                }
            });
            // Reapplied on each setData so the eye follows the stored flag. Setting selection in
            // code does not run onClick, so nothing is saved or reported here.
            eyesIv.setSelected(WalletCornerMarkStore.isNumberHidden(getContext()));
        } else {
            eyesIv.setVisibility(GONE);
        }
    }

    public void setEyesStatusListener(WalletMoneyEyesStatusListener eyesStatusListener) {
        this.eyesStatusListener = eyesStatusListener;
    }

    interface WalletMoneyEyesStatusListener {
        void onEyesStatusChange(boolean open);
    }
}
