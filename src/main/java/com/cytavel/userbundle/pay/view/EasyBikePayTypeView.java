/*
 * Radio-style picker for three pay methods (WX, ALI and balance), inflated from one layout. A row
 * click goes through selectPayType, which stores the choice, redraws the three radio icons and
 * informs the listener; getPayType reads the current choice. The WX row can be folded behind a
 * "more" row. setPayType hides the rows for methods missing from the given list and moves a
 * selection off a hidden ALI row. The other setters fill in price, balance text and ALI promotion
 * labels.
 */
package com.cytavel.userbundle.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.ubt.UbtUtil;

import java.util.List;

public class EasyBikePayTypeView extends LinearLayout {
    /**
     * Codes reported to the listener and returned by getPayType; initConfigShow ignores any other
     * value.
     */
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;

    /**
     * ALI is preselected, but initConfigShow is not run at construction. Until the first
     * selection, the icons show what the layout declares.
     */
    private int payType = PAYTYPE_ALI;

    private OnPayTypeChangeListener onPayTypeChangeListener;

    public interface OnPayTypeChangeListener {
        void onChange(int payType);
    }

    public EasyBikePayTypeView(Context context) {
        this(context, null);
    }

    public EasyBikePayTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyBikePayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context, attrs);
    }

    private void initContext(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.user_view_easybike_paytype, this);
        // Setting a null listener still makes the container clickable, so taps between the rows
        // are consumed here.
        setOnClickListener(null);
        // Every row click routes through selectPayType, so the icons and the listener stay in
        // step.
        findViewById(R.id.paytype_wx_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectPayType(PAYTYPE_WX);
            }
        });

        findViewById(R.id.paytype_ali_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectPayType(PAYTYPE_ALI);
            }
        });

        findViewById(R.id.paytype_balance_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectPayType(PAYTYPE_BALANCE);
            }
        });

        // Unfolding shows the WX row and hides "more"; only setPayMoreShow(true) folds it again.
        // Each click is also logged.
        findViewById(R.id.paytype_more).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                findViewById(R.id.paytype_wx_rlt).setVisibility(View.VISIBLE);
                findViewById(R.id.paytype_more).setVisibility(View.GONE);
                UbtUtil.addPlatformCustomEvent("click_payment_more", null);
            }
        });

        if (attrs != null) {
            // Attributes are read by index: 0 toggles the WX divider and 1 toggles the top
            // divider, and both default to visible.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.EasyBikePayTypeView);
            if (typedArray != null) {
                boolean isShowLine = typedArray.getBoolean(0, true);
                findViewById(R.id.pay_wx_line).setVisibility(isShowLine ? View.VISIBLE : View.GONE);
                boolean isShowTopLine = typedArray.getBoolean(1, true);
                findViewById(R.id.pay_top_line).setVisibility(isShowTopLine ? View.VISIBLE : View.GONE);
                typedArray.recycle();
            }
        }
    }

    /**
     * true folds the row ("more" visible, WX hidden) and false unfolds it. The current selection
     * is left untouched.
     */
    public void setPayMoreShow(boolean show) {
        findViewById(R.id.paytype_more).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.paytype_wx_rlt).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Exactly one icon is marked selected according to payType; an unknown value changes no icon.
     */
    private void initConfigShow() {
        ImageView wxIv = findViewById(R.id.pay_wx_img);
        ImageView aliIv = findViewById(R.id.pay_ali_img);
        ImageView balanceIv = findViewById(R.id.pay_balance_img);
        if (payType == PAYTYPE_WX) {
            wxIv.setImageResource(R.drawable.icon_radio_select);
            aliIv.setImageResource(R.drawable.icon_radio_default);
            balanceIv.setImageResource(R.drawable.icon_radio_default);
        } else if (payType == PAYTYPE_ALI) {
            wxIv.setImageResource(R.drawable.icon_radio_default);
            aliIv.setImageResource(R.drawable.icon_radio_select);
            balanceIv.setImageResource(R.drawable.icon_radio_default);
        } else if (payType == PAYTYPE_BALANCE) {
            wxIv.setImageResource(R.drawable.icon_radio_default);
            aliIv.setImageResource(R.drawable.icon_radio_default);
            balanceIv.setImageResource(R.drawable.icon_radio_select);
        }
    }

    /**
     * Updates the field first, then refreshes the icons, then notifies the listener, so the
     * listener sees the new selection.
     */
    private void selectPayType(int type) {
        payType = type;
        initConfigShow();
        if (onPayTypeChangeListener != null) {
            onPayTypeChangeListener.onChange(type);
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) as it is.
     */
    public void setTitleVisible(int visible) {
        findViewById(R.id.paytype_title_tv).setVisibility(visible);
    }

    public int getPayType() {
        return payType;
    }

    /**
     * The new listener is called at once with the current choice, so it starts in sync; null just
     * detaches the old listener.
     */
    public void setOnPayTypeChangeListener(OnPayTypeChangeListener listener) {
        this.onPayTypeChangeListener = listener;
        if (listener != null) listener.onChange(payType);
    }

    /**
     * Always shows the balance row. When isBalanceClick is false the row is unclickable and
     * greyed, and the current selection is not changed.
     */
    public void addBalancePayView(boolean isBalanceClick, String balance) {
        //设置默认和余额的选项
        findViewById(R.id.paytype_balance_rlt).setVisibility(VISIBLE);
        findViewById(R.id.paytype_balance_rlt).setClickable(isBalanceClick);
        setBalancePayViewText(isBalanceClick, balance);
    }

    public void setPayPrice(String price) {
        findViewById(R.id.pay_price_layout).setVisibility(VISIBLE);
        TextView priceTv = findViewById(R.id.pay_price_tv);
        // common_money is a format string; the price string is inserted as given, without parsing.
        String priceStr = getContext().getResources().getString(R.string.common_money, price);
        priceTv.setText(priceStr);
    }

    private void setBalancePayViewText(boolean isBalanceClick, String balance) {
        TextView textView = (TextView) findViewById(R.id.tv_balance);
        ImageView imageView = (ImageView) findViewById(R.id.icon_balance_img);
        textView.setText(balance);
        // A clickable balance uses the normal colour and icon; otherwise the grey pair is used.
        if (isBalanceClick) {
            textView.setTextColor(getResources().getColor(R.color.color_M));
            imageView.setImageResource(R.drawable.icon_balance);
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_L));
            imageView.setImageResource(R.drawable.icon_balance_grey);
        }
    }

    public void setAliPayActiveText(String text) {
        TextView textView = (TextView) findViewById(R.id.ali_active_tv);
        // Null or empty text shows the recommend label in place of the promotion label; this
        // method never shows both.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            findViewById(R.id.ali_recommend_tv).setVisibility(View.VISIBLE);
        } else {
            textView.setText(text);
            findViewById(R.id.ali_recommend_tv).setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setAliPayDiscountVisibility(boolean visible) {
        TextView discountTv = (TextView) findViewById(R.id.ali_discount_tv);
        if (visible) {
            discountTv.setVisibility(View.VISIBLE);
            // The discount text is HTML from a string resource, rendered through Html.fromHtml.
            discountTv.setText(Html.fromHtml(getContext().getResources().getString(R.string.user_item_deposit_free_card_coupon_html)));
        } else {
            discountTv.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list changes nothing. Example: [2, 3] hides the WX and "more" rows and keeps
     * ALI. [1] hides the ALI and "more" rows, shows WX, and moves an ALI selection to WX.
     */
    public void setPayType(List<Integer> payTypes) {
        if (payTypes != null && !payTypes.isEmpty()) {
            // Without WX, both the WX row and the fold row are hidden. If WX is the only method,
            // the fold is bypassed and WX is shown. If WX is one of several, the fold state is
            // left as it was.
            if (!payTypes.contains(PAYTYPE_WX)) {
                findViewById(R.id.paytype_more).setVisibility(View.GONE);
                findViewById(R.id.paytype_wx_rlt).setVisibility(View.GONE);
            } else if (payTypes.size() == 1) {
                findViewById(R.id.paytype_more).setVisibility(View.GONE);
                findViewById(R.id.paytype_wx_rlt).setVisibility(View.VISIBLE);
            }
            if (!payTypes.contains(PAYTYPE_ALI)) {
                findViewById(R.id.paytype_ali_rlt).setVisibility(View.GONE);
                if (payType == PAYTYPE_ALI) {
                    // Move the selection off the hidden Alipay row to an offered type.
                    if (payTypes.contains(PAYTYPE_WX)) {
                        // Unfolding first makes the WX row visible before it becomes the
                        // selection.
                        setPayMoreShow(false);
                        selectPayType(PAYTYPE_WX);
                    } else if (payTypes.contains(PAYTYPE_BALANCE)) {
                        selectPayType(PAYTYPE_BALANCE);
                    } else {
                        // Nothing else is offered, so Alipay stays selected and the listener is
                        // not called; only the icons are refreshed.
                        initConfigShow();
                    }
                }
            }
            // The balance row is only hidden here, never shown; showing it takes
            // addBalancePayView.
            if (!payTypes.contains(PAYTYPE_BALANCE)) {
                findViewById(R.id.paytype_balance_rlt).setVisibility(View.GONE);
            }
        }
    }
}
