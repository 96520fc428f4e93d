/*
 * A radio-style picker among three payment types (WeChat, Alipay and balance), kept as one int
 * field that row taps, setPayType and getPayType share. Each row tap stores its type, redraws the
 * selection icons and informs the optional listener. The WeChat row can be folded behind a "more"
 * control, and setPayMoreShow swaps the two. After inflation, setPayType hides rows the server
 * does not offer and moves the selection off a hidden Alipay row, and addBalancePayView reveals
 * the balance row. setPayPrice and setAliPayActiveText fill in the texts.
 */
package com.cytavel.paybundle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;

import java.util.List;

public class EasyBikePayTypeView extends LinearLayout {
    /**
     * These codes are reported to the listener and returned by getPayType, and setPayType expects
     * a server list of the same values.
     */
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;
    /**
     * Alipay is the preselected type until the user taps another row or setPayType leaves it out.
     */
    private int      payType             = PAYTYPE_ALI;
    /**
     * Called with the new type after each row tap, once on registration, and when setPayType moves
     * the selection away from Alipay.
     */
    private OnPayTypeChangeListener onPayTypeChangeListener;

    public EasyBikePayTypeView(Context context) {
        this(context,null);
    }
    public EasyBikePayTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public EasyBikePayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context,attrs);
    }

    private void initContext(Context context, AttributeSet attrs){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pay_view_easybike_paytype, this);
        setOnClickListener(null);

        // Each row tap records its type, redraws the radio icons through initConfigShow, then
        // notifies the listener; NoDoubleClickListener drops repeat taps within 500 ms.
        findViewById(R.id.paytype_wx_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_WX;
                initConfigShow();

                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(PAYTYPE_WX);
                }
            }
        });
        findViewById(R.id.paytype_ali_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_ALI;
                initConfigShow();

                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(PAYTYPE_ALI);
                }
            }
        });
        findViewById(R.id.paytype_balance_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payType = PAYTYPE_BALANCE;
                initConfigShow();

                if (onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(PAYTYPE_BALANCE);
                }
            }
        });
        // Unfolding is one-way here: the WeChat row appears and the more control hides itself, and
        // only setPayMoreShow(true) folds them back.
        findViewById(R.id.paytype_more).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                findViewById(R.id.paytype_wx_rlt).setVisibility(VISIBLE);
                findViewById(R.id.paytype_more).setVisibility(GONE);
            }
        });

    }

    /**
     * The more control and the WeChat row are exclusive: true shows the control and hides WeChat,
     * false does the reverse.
     */
    public void setPayMoreShow(boolean isMoreShow) {
        findViewById(R.id.paytype_more).setVisibility(isMoreShow ? VISIBLE : GONE);
        findViewById(R.id.paytype_wx_rlt).setVisibility(isMoreShow ? GONE : VISIBLE);
    }

    /**
     * Marks exactly one of the three radio icons as selected, and a payType outside the three
     * constants leaves the icons unchanged. The constructor does not call it, so the layout's own
     * icons show until the first tap or selection change.
     */
    private void initConfigShow() {
        ImageView wxImg = findViewById(R.id.pay_wx_img);
        ImageView aliImg = findViewById(R.id.pay_ali_img);
        ImageView balanceImg = findViewById(R.id.pay_balance_img);
        if (payType == com.cytavel.paybundle.view.EasyBikePayTypeView.PAYTYPE_WX) {
            wxImg.setImageResource(R.drawable.icon_radio_select);
            aliImg.setImageResource(R.drawable.icon_radio_default);
            balanceImg.setImageResource(R.drawable.icon_radio_default);
        } else if (payType == com.cytavel.paybundle.view.EasyBikePayTypeView.PAYTYPE_ALI) {
            wxImg.setImageResource(R.drawable.icon_radio_default);
            aliImg.setImageResource(R.drawable.icon_radio_select);
            balanceImg.setImageResource(R.drawable.icon_radio_default);
        } else if (payType == com.cytavel.paybundle.view.EasyBikePayTypeView.PAYTYPE_BALANCE) {
            wxImg.setImageResource(R.drawable.icon_radio_default);
            aliImg.setImageResource(R.drawable.icon_radio_default);
            balanceImg.setImageResource(R.drawable.icon_radio_select);
        }
    }

    /**
     * 设置默认支付标题 可隐藏
     */
    public void setTitleVisible(int visible) {
        findViewById(R.id.paytype_title_tv).setVisibility(visible);
    }

    public int getPayType() {
        return payType;
    }

    /**
     * Fires at once with the current type, so a new listener learns the preselected Alipay without
     * waiting for a tap.
     */
    public void setOnPayTypeChangeListener(OnPayTypeChangeListener onPayTypeChangeListener) {
        this.onPayTypeChangeListener = onPayTypeChangeListener;
        if (onPayTypeChangeListener != null) {
            onPayTypeChangeListener.onChange(payType);
        }
    }

    /**
     * 添加 余额支付方式
     *
     * @param isHasBalance true 可用
     *                     false 不可用 【灰色显示】
     * @param unavailableText 余额支付项的提示语
     */
    public void addBalancePayView(boolean isHasBalance, String unavailableText) {
        findViewById(R.id.paytype_balance_rlt).setVisibility(VISIBLE);
        // An unclickable row does not respond to taps, so an unavailable balance cannot be
        // selected by touch, and its text and icon also turn grey.
        findViewById(R.id.paytype_balance_rlt).setClickable(isHasBalance);
        setBalancePayViewText(isHasBalance,unavailableText);
    }

    /**
     * 设置 支付金额
     */
    public void setPayPrice(String payPrice) {
        // The price is shown through a format string resource, with payPrice substituted as its
        // argument.
        findViewById(R.id.pay_price_layout).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.pay_price_tv)).setText(getContext().getResources().getString(R.string.pay_common_money , payPrice));
    }

    //余额支付是否可用决定颜色和图标， text 为提示语
    private void setBalancePayViewText (boolean isAvailable, String text) {
        TextView textView = findViewById(R.id.tv_balance);
        ImageView iconView = findViewById(R.id.icon_balance_img);
        textView.setText(text);
        if (isAvailable) {
            textView.setTextColor(getResources().getColor(R.color.pay_color_M));
            iconView.setImageResource(R.drawable.icon_balance);
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.pay_color_L));
            iconView.setImageResource(R.drawable.icon_balance_grey);
        }
    }
    /**
     *  设置支付宝活动文案。
     *  设置空，则 显示默认推荐语
     */
    public void setAliPayActiveText(String activeText){
        TextView aliActiveTv = findViewById(R.id.ali_active_tv);
        // TextUtils.isEmpty treats null and an empty string alike, so either one brings back the
        // default recommendation text.
        if (TextUtils.isEmpty(activeText)){
            aliActiveTv.setVisibility(GONE);
            findViewById(R.id.ali_recommend_tv).setVisibility(VISIBLE);
        } else {
            aliActiveTv.setText(activeText);
            findViewById(R.id.ali_recommend_tv).setVisibility(GONE);
            aliActiveTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 按照后台的支付方式决定显示哪种支付
     * @see com.cytavel.paybundle.view.EasyBikePayTypeView#PAYTYPE_ALI  => 支付宝支付
     * @see com.cytavel.paybundle.view.EasyBikePayTypeView#PAYTYPE_WX  => 微信支付
     * @see com.cytavel.paybundle.view.EasyBikePayTypeView#PAYTYPE_BALANCE  => 余额支付
     */
    public void setPayType(List<Integer> payTypeList){
        // A null or empty list changes nothing and leaves every row as it was.
        if(payTypeList == null||payTypeList.isEmpty()) {
            return;
        }
        // If WeChat is absent, its row and the more control are both hidden. If WeChat is the only
        // entry, its row is unfolded because it is the only choice. In a longer list the fold
        // state is left alone.
        if(!payTypeList.contains(PAYTYPE_WX)) {
            findViewById(R.id.paytype_more).setVisibility(GONE);
            findViewById(R.id.paytype_wx_rlt).setVisibility(GONE);
        }else {
            if(payTypeList.size()==1) {
                findViewById(R.id.paytype_more).setVisibility(GONE);
                findViewById(R.id.paytype_wx_rlt).setVisibility(VISIBLE);
            }
        }
        if(!payTypeList.contains(PAYTYPE_ALI)) {
            findViewById(R.id.paytype_ali_rlt).setVisibility(GONE);
            // Example: with list [1, 3] and Alipay selected, payType becomes 1, the WeChat row is
            // unfolded, the icons redraw and the listener hears 1. With [3] it becomes 3. With a
            // list holding only other codes, payType stays 2 and the listener is not called.
            if (payType == PAYTYPE_ALI) {
                // Move the selection off the hidden Alipay row to an offered type.
                if (payTypeList.contains(PAYTYPE_WX)) {
                    payType = PAYTYPE_WX;
                    setPayMoreShow(false);
                } else if (payTypeList.contains(PAYTYPE_BALANCE)) {
                    payType = PAYTYPE_BALANCE;
                }
                initConfigShow();
                if (payType != PAYTYPE_ALI && onPayTypeChangeListener != null) {
                    onPayTypeChangeListener.onChange(payType);
                }
            }
        }
        // This method only hides the balance row; making it visible is the job of
        // addBalancePayView.
        if(!payTypeList.contains(PAYTYPE_BALANCE)) {
            findViewById(R.id.paytype_balance_rlt).setVisibility(GONE);
        }
    }

    /**
     * onChange receives one of the PAYTYPE_ constants.
     */
    public interface OnPayTypeChangeListener{
        void onChange(int payType);
    }
}
