/*
 * Wraps EasyBikePayTypeView in a pay dialog layout with a submit button and forwards configuration
 * calls to it. The initial fold state of the WeChat row comes from a stored preference. On submit,
 * the selected type is read from the inner view at that moment and passed to the listener.
 * Selection changes in the inner view are not reported through this class.
 */
package com.cytavel.paybundle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hello.rover.R;
import com.cytavel.publicbundle.preference.PreferenceHelper;

import java.util.List;

public class EasyBikePayView extends LinearLayout {
    private OnPayChangeListener onPayChangeListener;
    private EasyBikePayTypeView payTypeView;

    public EasyBikePayView(Context context) {
        this(context,null);
    }
    public EasyBikePayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public EasyBikePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.pay_view_pay_dialog, this);
        payTypeView = findViewById(R.id.pay_type_view);
        findViewById(R.id.pay_submit_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onPaySubmit();
            }
        });

        // With no stored value the flag is false, which hides the more control and shows the
        // WeChat row directly.
        boolean isMoreShow = PreferenceHelper.getInstance(getContext(), "sp_pay_fold_show")
                .getBoolean("pay_fold_show", false);
        payTypeView.setPayMoreShow(isMoreShow);
    }

    public void setOnPayChangeListener(OnPayChangeListener onPayChangeListener) {
        this.onPayChangeListener = onPayChangeListener;
    }

    private void onPaySubmit(){
        // Nothing happens when no listener is set, and presses within 500 ms of the last accepted
        // one are dropped before reaching this method.
        if(onPayChangeListener != null){
            onPayChangeListener.onChange(payTypeView.getPayType());
        }
    }

    public void setPayType(List<Integer> payTypeList){
        // The inner view applies the same null and empty check, so either guard alone leaves the
        // rows unchanged.
        if(payTypeList!= null&&!payTypeList.isEmpty()) {
            payTypeView.setPayType(payTypeList);
        }
    }
    public void setPayPrice(String price) {
        payTypeView.setPayPrice(price);
    }

    public void addBalancePayView(boolean isHasBalance, String balanceRemind) {
        payTypeView.addBalancePayView(isHasBalance, balanceRemind);
    }

    /**
     * 设置支付宝活动文案 可以为空 为空时显示默认文案
     */
    public void setAliPayActiveText(String activeText) {
        payTypeView.setAliPayActiveText(activeText);
    }
    public void setPayMoreShow(boolean isFoldShow) {
        payTypeView.setPayMoreShow(isFoldShow);
    }

    public interface OnPayChangeListener{
        void onChange(int payType);
    }
}
