/*
 * Pay dialog body that wraps an EasyBikePayTypeView. The submit button reports the chosen method
 * to OnPayChangeListener. The setters pass price, offered methods, balance and ALI labels straight
 * to the inner picker. Whether WX starts folded comes from a stored preference read once in init.
 */
package com.cytavel.userbundle.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.publicbundle.preference.PreferenceHelper;

import java.util.List;

public class EasyBikePayView extends LinearLayout
{
    private EasyBikePayTypeView payTypeView;

    /**
     * Notified only on submit, not on each row selection; while it is null, submitting does
     * nothing.
     */
    private OnPayChangeListener onPayChangeListener;

    public void setOnPayChangeListener(OnPayChangeListener onPayChangeListener)
    {
        this.onPayChangeListener = onPayChangeListener;
    }

    public interface OnPayChangeListener
    {
        void onChange(int payType);
    }

    public EasyBikePayView(Context context)
    {
        this(context, null);
    }

    public EasyBikePayView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EasyBikePayView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.user_view_pay_dialog, this);

        payTypeView = (EasyBikePayTypeView) findViewById(R.id.pay_type_view);

        findViewById(R.id.pay_submit_tv).setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                onPaySubmit();
            }
        });

        //是否折叠部分支付方式
        boolean payFoldShow = PreferenceHelper.getPreference(getContext(),"sp_pay_fold_show").getBoolean("pay_fold_show", false);
        // A missing preference reads as false, so WX is shown and "more" is hidden by default. A
        // later setPayType may still override this.
        payTypeView.setPayMoreShow(payFoldShow);
    }

    private void onPaySubmit()
    {
        if (onPayChangeListener != null)
        {
            onPayChangeListener.onChange(payTypeView.getPayType());
        }
    }

    public void setPayType(List<Integer> payTypes) {
        // Same null and empty guard as the inner view's setPayType, so an empty list leaves every
        // row as it is.
        if (payTypes != null && !payTypes.isEmpty()) {
            payTypeView.setPayType(payTypes);
        }
    }

    public void setPayPrice(String payPrice)
    {
        payTypeView.setPayPrice(payPrice);
    }

    public void addBalancePayView(boolean isBalanceClick, String balance) {
        payTypeView.addBalancePayView(isBalanceClick, balance);
    }

    public void setAliPayActiveText(String text) {
        payTypeView.setAliPayActiveText(text);
    }

    public void setAliPayDiscountVisibility(boolean visible) {
        payTypeView.setAliPayDiscountVisibility(visible);
    }
}
