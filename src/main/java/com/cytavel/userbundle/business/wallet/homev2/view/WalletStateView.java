/*
 * Shows a titled amount with an optional description, splitting a deposit over 100 into an integer
 * part and a fraction drawn in separate views. init inflates the layout and gives both amount
 * views the DIN Alternate typeface. setData chooses between split and whole display on each call,
 * and isNumberText guards the parse that decides it.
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

import java.util.regex.Pattern;

public class WalletStateView extends LinearLayout {
    private TextView titleTv;
    private TextView amountBigTv;
    private TextView amountSmallTv;
    private TextView descTv;

    public WalletStateView(Context context) {
        super(context);
        init(context);
    }

    public WalletStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WalletStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_state_view, this, true);
        titleTv = view.findViewById(R.id.user_wallet_dsl_state_view_title_tv);
        Typeface typeface = TypefaceCache.INSTANCE.loadTypeface(context, TypefacesType.DIN_ALTERNATE);
        amountBigTv = view.findViewById(R.id.user_wallet_dsl_state_view_big_size_tv);
        amountSmallTv = view.findViewById(R.id.user_wallet_dsl_state_view_small_size_tv);
        amountBigTv.setTypeface(typeface);
        amountSmallTv.setTypeface(typeface);
        descTv = view.findViewById(R.id.user_wallet_dsl_state_view_desc_tv);
    }

    public void setData(String title, String amount, String desc, boolean isDeposit) {
        titleTv.setText(title);
        // isNumberText runs first, so text such as "--" is never passed to Float.parseFloat, and
        // the split happens only for deposits above 100. Example: "123.45" shows "123." and "45".
        // "150" has one piece and shows whole, and "99.50" stays whole because it is not above
        // 100.
        if (isDeposit && isNumberText(amount) && Float.parseFloat(amount) > 100) {
            String[] amountSet = amount.split("\\.");
            if (amountSet.length >= 2) {
                amountBigTv.setText(amountSet[0] + ".");
                amountSmallTv.setText(amountSet[1]);
                amountSmallTv.setVisibility(VISIBLE);
            } else {
                amountBigTv.setText(amount);
                amountSmallTv.setVisibility(GONE);
            }
        } else {
            amountBigTv.setText(amount);
            amountSmallTv.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
            descTv.setVisibility(VISIBLE);
        } else {
            descTv.setVisibility(GONE);
        }
    }

    /**
     * Accepts digits with at most one dot that has digits on both sides, such as "7", "12" or
     * "3.5". ".5", "5." and "-3" fail the pattern. isDigitsOnly also accepts any all-digit text,
     * and null or "" returns false.
     */
    private boolean isNumberText(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        Pattern pattern = Pattern.compile("(\\d+\\.?\\d+)|(\\d+)");
        return pattern.matcher(result).matches() || TextUtils.isDigitsOnly(result);
    }
}
