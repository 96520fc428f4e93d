/*
 * Pay-method picker that inflates user_view_order_paytype into itself and wires every click
 * handler in initContext. Tapping the PAYTYPE_WX, PAYTYPE_ALI or PAYTYPE_BALANCE row stores that
 * value in payType, redraws the radio icons through initConfigShow, and reports it to the one
 * OnPayTypeChangeListener. The back and close icons send PAYTYPE_BACK or PAYTYPE_CLOSE through the
 * same callback without changing payType. The public setters only change which rows, labels and
 * prices show.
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

public class OrderPayTypeView extends LinearLayout {

    /**
     * These are negative so they never collide with the positive pay types sent through the same
     * onChange callback, and listeners must check the sign before treating a value as a selection.
     */
    public static final int PAYTYPE_BACK = -1;
    public static final int PAYTYPE_CLOSE = -2;

    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;

    /**
     * This is the current selection. It starts as PAYTYPE_ALI and changes only when one of the
     * three pay rows is tapped.
     */
    private int payType = PAYTYPE_ALI;

    private OnPayTypeChangeListener onPayTypeChangeListener;

    public interface OnPayTypeChangeListener {
        void onChange(int payType);
    }

    /**
     * Both shorter constructors chain here, so initContext runs once per instance whichever
     * constructor is used.
     */
    public OrderPayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context, attrs);
    }

    public OrderPayTypeView(Context context) {
        this(context, null);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initContext(Context context, AttributeSet attrs) {
        // Attaching to this with attachToRoot true puts the layout's views under this
        // LinearLayout, which every later findViewById relies on.
        LayoutInflater.from(context).inflate(R.layout.user_view_order_paytype, this);
        // Setting even a null listener makes the root clickable, so taps on empty parts of the
        // panel are consumed here instead of reaching views beneath it.
        setOnClickListener(null);
        findViewById(R.id.paytype_wx_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_WX;
                initConfigShow();
                if (null != onPayTypeChangeListener)
                    onPayTypeChangeListener.onChange(payType);
            }
        });
        findViewById(R.id.paytype_ali_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_ALI;
                initConfigShow();
                if (null != onPayTypeChangeListener)
                    onPayTypeChangeListener.onChange(payType);
            }
        });
        findViewById(R.id.paytype_balance_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_BALANCE;
                initConfigShow();
                if (null != onPayTypeChangeListener)
                    onPayTypeChangeListener.onChange(payType);
            }
        });

        // Back and close leave payType alone and only forward a sentinel to the host.
        findViewById(R.id.back_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null != onPayTypeChangeListener)
                    onPayTypeChangeListener.onChange(PAYTYPE_BACK);
            }
        });

        findViewById(R.id.close_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null != onPayTypeChangeListener)
                    onPayTypeChangeListener.onChange(PAYTYPE_CLOSE);
            }
        });
        // This reveals the PAYTYPE_WX row hidden by setPayMoreShow(true) and hides this entry
        // itself, so it can be used once until setPayMoreShow runs again. The tap is also logged
        // as a platform event.
        findViewById(R.id.paytype_more).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                findViewById(R.id.paytype_wx_rlt).setVisibility(VISIBLE);
                findViewById(R.id.paytype_more).setVisibility(GONE);
                UbtUtil.addPlatformCustomEvent("click_payment_more", null);
            }
        });
        // attrs is null when the view is built from code, and then both divider lines keep their
        // layout visibility.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    com.cytavel.hellobikeatlas.R.styleable.EasyBikePayTypeView);
            if (null != typedArray) {
                // index 0: wx line visibility, index 1: top line visibility
                boolean isShowLine = typedArray.getBoolean(0, true);
                // A missing attribute reads as true, so the divider stays visible unless the XML
                // turns it off.
                findViewById(R.id.pay_wx_line).setVisibility(isShowLine ? VISIBLE : GONE);
                isShowLine = typedArray.getBoolean(1, true);
                findViewById(R.id.pay_top_line).setVisibility(isShowLine ? VISIBLE : GONE);
                typedArray.recycle();
            }
        }
    }

    /**
     * Passing true collapses the PAYTYPE_WX row behind the more entry, and false shows the row and
     * hides the entry, so the two are always set opposite each other.
     */
    public void setPayMoreShow(boolean isShowAliMore) {
        findViewById(R.id.paytype_more).setVisibility(isShowAliMore ? VISIBLE : GONE);
        findViewById(R.id.paytype_wx_rlt).setVisibility(isShowAliMore ? GONE : VISIBLE);
    }


    /**
     * This marks exactly one radio icon as selected to match payType. For any other value no
     * branch runs and the icons stay as they were.
     */
    private void initConfigShow() {
        ImageView wxImg = (ImageView) findViewById(R.id.pay_wx_img);
        ImageView aliImg = (ImageView) findViewById(R.id.pay_ali_img);
        ImageView balanceImg = (ImageView) findViewById(R.id.pay_balance_img);

        if (payType == PAYTYPE_WX) {
            wxImg.setImageResource(R.drawable.icon_radio_select);
            aliImg.setImageResource(R.drawable.icon_radio_default);
            balanceImg.setImageResource(R.drawable.icon_radio_default);

        } else if (payType == PAYTYPE_ALI) {
            wxImg.setImageResource(R.drawable.icon_radio_default);
            aliImg.setImageResource(R.drawable.icon_radio_select);
            balanceImg.setImageResource(R.drawable.icon_radio_default);

        }else if (payType == PAYTYPE_BALANCE) {
            wxImg.setImageResource(R.drawable.icon_radio_default);
            aliImg.setImageResource(R.drawable.icon_radio_default);
            balanceImg.setImageResource(R.drawable.icon_radio_select);
        }
    }

    public void setTitleVisible(int visible) {
        findViewById(R.id.paytype_title_tv).setVisibility(visible);
    }

    public int getPayType() {
        return payType;
    }

    /**
     * The new listener is called at once with the current payType, so the host learns the initial
     * PAYTYPE_ALI (2), or the last tapped value, without waiting for a tap. Passing null just
     * clears the listener.
     */
    public void setOnPayTypeChangeListener(OnPayTypeChangeListener listener) {
        this.onPayTypeChangeListener = listener;
        if (null != listener)
            listener.onChange(payType);
    }

    /**
     * When isActive is false the row is made non-clickable, so its tap handler stops firing, and
     * setBalancePayViewText greys its text and icon.
     */
    public void addBalancePayView(boolean isActive, String balancePrice) {
        findViewById(R.id.paytype_balance_rlt).setVisibility(VISIBLE);
        findViewById(R.id.paytype_balance_rlt).setClickable(isActive);
        setBalancePayViewText(isActive, balancePrice);
    }

    /**
     * This reveals pay_price_layout and writes payPrice, formatted by the wallet_money string,
     * into tv_balance, the same view setBalancePayViewText fills.
     */
    public void setPayPrice(String payPrice) {
        findViewById(R.id.pay_price_layout).setVisibility(VISIBLE);
        TextView balanceTv = (TextView) findViewById(R.id.tv_balance);
        balanceTv.setText(getContext().getResources().getString(R.string.wallet_money, payPrice));
    }

    /**
     * isActive picks color_M with icon_balance, otherwise color_L with icon_balance_grey. The
     * price text is set in both cases.
     */
    private void setBalancePayViewText(boolean isActive, String balancePrice) {
        TextView balanceTv = (TextView) findViewById(R.id.tv_balance);
        ImageView balanceTypeImg = (ImageView) findViewById(R.id.icon_balance_img);
        balanceTv.setText(getContext().getResources().getString(R.string.wallet_money, balancePrice));
        if (isActive) {
            balanceTv.setTextColor(getResources().getColor(R.color.color_M));
            balanceTypeImg.setImageResource(R.drawable.icon_balance);
        } else {
            balanceTv.setTextColor(getContext().getResources().getColor(R.color.color_L));
            balanceTypeImg.setImageResource(R.drawable.icon_balance_grey);
        }
    }

    /**
     * A null or empty text shows the default ali_recommend_tv label, and any other text shows
     * ali_active_tv with that text instead, so exactly one of the two labels ends up visible.
     */
    public void setAliPayActiveText(String text) {
        TextView aliRecommendTv = (TextView) findViewById(R.id.ali_active_tv);
        if (TextUtils.isEmpty(text)) {
            aliRecommendTv.setVisibility(GONE);
            findViewById(R.id.ali_recommend_tv).setVisibility(VISIBLE);
        } else {
            aliRecommendTv.setText(text);
            findViewById(R.id.ali_recommend_tv).setVisibility(GONE);
            aliRecommendTv.setVisibility(VISIBLE);
        }
    }

    public void setAliPayDiscountVisibility(boolean visibility) {
        TextView aliDiscountTv = (TextView) findViewById(R.id.ali_discount_tv);
        if (visibility) {
            aliDiscountTv.setVisibility(VISIBLE);
            String textStr = getContext().getResources()
                    .getString(R.string.user_item_deposit_free_card_coupon_html);
            // Html.fromHtml renders the markup in the string resource as styled text.
            aliDiscountTv.setText(Html.fromHtml(textStr));
        } else {
            aliDiscountTv.setVisibility(GONE);
        }
    }

    /**
     * This hides rows for pay types missing from the list and does nothing for a null or empty
     * list. It changes only visibility, and payType keeps its value. For [1] the PAYTYPE_WX row
     * shows with the more entry gone, and the ali and balance rows are hidden. For [2, 3] both the
     * PAYTYPE_WX row and the more entry are hidden. For [1, 2] those two keep what setPayMoreShow
     * set, and only the balance row is hidden.
     */
    public void setPayType(List<Integer> payTypes) {
        if (null == payTypes || payTypes.isEmpty()) return;

        if (!payTypes.contains(PAYTYPE_WX)) {
            findViewById(R.id.paytype_more).setVisibility(GONE);
            findViewById(R.id.paytype_wx_rlt).setVisibility(GONE);
        } else if (payTypes.size() == 1) {
            findViewById(R.id.paytype_more).setVisibility(GONE);
            findViewById(R.id.paytype_wx_rlt).setVisibility(VISIBLE);
        }

        if (!payTypes.contains(PAYTYPE_ALI)) {
            findViewById(R.id.paytype_ali_rlt).setVisibility(GONE);
        }

        if (!payTypes.contains(PAYTYPE_BALANCE)) {
            findViewById(R.id.paytype_balance_rlt).setVisibility(GONE);
        }
    }

}
