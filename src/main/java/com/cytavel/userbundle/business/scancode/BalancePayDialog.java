/*
 * A choice dialog that offers balance payment, deposit payment and a close icon. The caller sets
 * the cancel flags and the listener through setters, then calls setupViews before showing the
 * dialog. The flags take effect only inside setupViews, and each call of setupViews adds the
 * layout again, so it should run once. Each payment option calls the listener if one is set and
 * then dismisses the dialog.
 */
package com.cytavel.userbundle.business.scancode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;

/**
 * 余额支付方式选择
 */
public class BalancePayDialog extends Dialog {

    /**
     * 点击空白处是否取消
     *
     */
    private boolean cancelOnTouchOutside;
    /**
     * 后退是否可以取消
     */
    private boolean cancelable = true;

    /**
     * Optional; the click handlers read it when the click happens, so it can be set before or
     * after setupViews.
     */
    private OnPayOptionClickListener listener;

    public BalancePayDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BalancePayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Uses R.style.loadingdialog as the default theme.
     */
    public BalancePayDialog(Context context) {
        this(context, R.style.loadingdialog);
    }

    /**
     * Only stored here; it is applied when setupViews runs, so set it before that call.
     */
    public BalancePayDialog setOutsideTouchCancel(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    /**
     * Applied only in setupViews; the default of true lets the back key cancel the dialog.
     */
    public BalancePayDialog setBackCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void setPayOptionListener(OnPayOptionClickListener listener) {
        this.listener = listener;
    }

    public BalancePayDialog setupViews() {
        LayoutInflater factory = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the layout params are passed to addContentView instead.
        View view = factory.inflate(R.layout.user_view_balance_pay, null);
        // Adds the view at full width and wrapped height. Every call adds one more copy of the
        // layout.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);

        // The dialog dismisses whether or not a listener is set.
        view.findViewById(R.id.view_balance_pay_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onBalancePayClick();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.view_deposit_pay_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listener != null) {
                    listener.onDepositPayClick();
                }
                dismiss();
            }
        });
        // The close icon dismisses the dialog without calling the listener.
        view.findViewById(R.id.view_deposit_close_img).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        return this;
    }

    public interface OnPayOptionClickListener {
        /**
         * 余额支付点击
         */
        void onBalancePayClick();

        /**
         * 押金支付点击
         */
        void onDepositPayClick();
    }
}
