/*
 * Shows a number and an optional description. init inflates the layout once and sets the DIN
 * Alternate typeface on the number, and setData fills both texts on each call.
 */
package com.cytavel.userbundle.business.wallet.homev2.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.ui.model.entity.TypefacesType;
import com.cytavel.ui.util.TypefaceCache;

public class WalletAssetSubjectView extends LinearLayout {
    private TextView numberTv;
    private TextView descTv;

    public WalletAssetSubjectView(Context context) {
        super(context);
        init(context);
    }

    public WalletAssetSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletAssetSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WalletAssetSubjectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_asset_subject_view, this, true);
        numberTv = view.findViewById(R.id.user_wallet_asset_subject_view_number_tv);
        descTv = view.findViewById(R.id.user_wallet_asset_subject_view_des_tv);

        Typeface typeface = TypefaceCache.INSTANCE.loadTypeface(context, TypefacesType.DIN_ALTERNATE);
        numberTv.setTypeface(typeface);
    }

    /**
     * TextUtils.isEmpty is true for null or zero length, so a null des hides the description, and
     * a null or empty num shows "--" instead of a blank. For example, setData("Coupons", "") shows
     * "Coupons" and "--".
     */
    public void setData(String des, String num) {
        if (TextUtils.isEmpty(des)) {
            descTv.setVisibility(GONE);
        } else {
            descTv.setVisibility(VISIBLE);
            descTv.setText(des);
        }
        if (TextUtils.isEmpty(num)) {
            numberTv.setText("--");
        } else {
            numberTv.setText(num);
        }
    }
}
