/*
 * Shows a titled asset amount as a large figure with an optional smaller line and an optional eye
 * toggle for hiding numbers. init inflates the layout and sets the DIN Alternate typeface on the
 * large figure. setData then decides visibility and fills the texts on each call. The eye's
 * selected state is read from and written to the number-hidden flag in WalletCornerMarkStore, the
 * same flag WalletMoneyView uses, and each toggle goes to the listener from setEyesStatusListener.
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
import com.raizlabs.android.dbflow.StringUtils;

public class WalletAssetMoneyView extends LinearLayout {
    private TextView amountBigTv;
    private TextView amountSmallTv;
    private ImageView eyeIv;
    private TextView titleTv;
    private WalletAssetMoneyEyesStatusListener walletAssetMoneyEyesStatusListener;

    public WalletAssetMoneyView(Context context) {
        super(context);
        init(context);
    }

    public WalletAssetMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletAssetMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WalletAssetMoneyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_asset_money_view, this, true);
        titleTv = view.findViewById(R.id.wallet_asset_title_tv);
        eyeIv = view.findViewById(R.id.wallet_asset_view_privacy_eye_iv);
        amountBigTv = view.findViewById(R.id.wallet_asset_money_view_big_tv);
        amountSmallTv = view.findViewById(R.id.wallet_asset_money_view_small_tv);
        Typeface typeface = TypefaceCache.INSTANCE.loadTypeface(context, TypefacesType.DIN_ALTERNATE);
        amountBigTv.setTypeface(typeface);
    }

    /**
     * A null or empty title hides the whole view and returns before any child is touched. Example:
     * title "Balance", amountSmall null, amountBig "" and hasEyes true shows the title, hides the
     * small line, puts "--" in the large figure and shows the eye.
     */
    public void setData(String title, String amountSmall, String amountBig, boolean hasEyes) {
        if (!StringUtils.isNotNullOrEmpty(title)) {
            setVisibility(GONE);
            return;
        }

        // A null or empty amountBig with hasEyes false hides the view.
        if (!hasEyes && !StringUtils.isNotNullOrEmpty(amountBig)) {
            setVisibility(GONE);
            return;
        }
        titleTv.setText(title);
        setVisibility(VISIBLE);
        // The size is only set on this branch, so with the eye present the large figure keeps
        // whatever size the layout or an earlier call left.
        if (!hasEyes){
            amountBigTv.setTextSize(20);
        }
        if (StringUtils.isNotNullOrEmpty(amountSmall)){
            amountSmallTv.setText(amountSmall);
            amountSmallTv.setVisibility(VISIBLE);
        }else {
            amountSmallTv.setVisibility(GONE);
        }

        if (StringUtils.isNotNullOrEmpty(amountBig)){
            amountBigTv.setText(amountBig);
        }else {
            amountBigTv.setText("--");
        }
        
        if (hasEyes) {
            eyeIv.setVisibility(VISIBLE);
            // Each tap flips the selection, stores the new value as the number-hidden flag, then
            // passes that same value to the listener. The listener is called directly, so
            // setEyesStatusListener must run before the first tap.
            eyeIv.setOnClickListener(v->{
                eyeIv.setSelected(!eyeIv.isSelected());
                WalletCornerMarkStore.setNumberHidden(getContext(), eyeIv.isSelected());
                walletAssetMoneyEyesStatusListener.onEyesStatusChange(eyeIv.isSelected());
            });
            // Runs on every setData so the eye matches the stored flag, including a change made
            // through another view. Setting selection here does not run the click listener, so
            // nothing is stored or reported.
            eyeIv.setSelected(WalletCornerMarkStore.isNumberHidden(getContext()));
        } else {
            eyeIv.setVisibility(GONE);
        }
    }

    public void setEyesStatusListener(WalletAssetMoneyEyesStatusListener walletAssetMoneyEyesStatusListener) {
        this.walletAssetMoneyEyesStatusListener = walletAssetMoneyEyesStatusListener;
    }


    interface WalletAssetMoneyEyesStatusListener {
        void onEyesStatusChange(boolean open);
    }
}
