/*
 * Wires RefundActivity's annotated fields and click handlers to views found in a layout tree, and
 * undoes that wiring in unbind. The constructor looks up each view by id, casts it into the
 * matching field, and attaches click listeners that call onRefundSubmit or onBackTvClicked. The
 * three clickable views are kept in fields of their own so that unbind can detach their listeners
 * after clearing the activity's references.
 */
package com.cytavel.userbundle.business.deposit.refund;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.deposit.view.CheckListView;

public class RefundActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses the null value to detect a second call.
     */
    private RefundActivity target;

    private View viewFooterBalance;
    private View viewDepositReturn;
    /**
     * back_tv has no field on the activity, so this is the only reference kept to it for removing
     * its listener.
     */
    private View viewBack;

    public RefundActivity_ViewBinding(RefundActivity target) {
        // Uses the window's decor view as the search root, so ids are looked up across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    public RefundActivity_ViewBinding(final RefundActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error that findRequiredViewAsType raises
        // when the id is missing or the view has another type.
        target.checkListView = Utils.findRequiredViewAsType(source, R.id.refund_check_lv, "field 'checkListView'", CheckListView.class);
        target.ruleTxtView = Utils.findRequiredViewAsType(source, R.id.refund_rule_tv, "field 'ruleTxtView'", TextView.class);
        target.priceTxtView = Utils.findRequiredViewAsType(source, R.id.refund_price_tv, "field 'priceTxtView'", TextView.class);
        target.refundScrollView = Utils.findRequiredViewAsType(source, R.id.refund_scroll_sv, "field 'refundScrollView'", ScrollView.class);
        target.layoutHeadBalance = Utils.findRequiredViewAsType(source, R.id.layout_head_balance, "field 'layoutHeadBalance'", LinearLayout.class);
        target.layoutHeadDeposit = Utils.findRequiredViewAsType(source, R.id.layout_head_deposit, "field 'layoutHeadDeposit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_footer_balance, "field 'layoutFooterBalance' and method 'onRefundSubmit'");
        target.layoutFooterBalance = Utils.castView(view, R.id.layout_footer_balance, "field 'layoutFooterBalance'", TextView.class);
        viewFooterBalance = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click's handling
        // has been released, so a fast double tap submits only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRefundSubmit();
            }
        });
        target.layoutFooterDeposit = Utils.findRequiredViewAsType(source, R.id.layout_footer_deposit, "field 'layoutFooterDeposit'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.deposit_return_tv, "field 'depositReturnTv' and method 'onRefundSubmit'");
        target.depositReturnTv = Utils.castView(view, R.id.deposit_return_tv, "field 'depositReturnTv'", TextView.class);
        viewDepositReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRefundSubmit();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'onBackTvClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackTvClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RefundActivity target = this.target;
        // A second unbind fails fast instead of running on an already cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkListView = null;
        target.ruleTxtView = null;
        target.priceTxtView = null;
        target.refundScrollView = null;
        target.layoutHeadBalance = null;
        target.layoutHeadDeposit = null;
        target.layoutFooterBalance = null;
        target.layoutFooterDeposit = null;
        target.depositReturnTv = null;

        // The listeners are removed so the views no longer reach back to the activity through the
        // anonymous listeners.
        viewFooterBalance.setOnClickListener(null);
        viewFooterBalance = null;
        viewDepositReturn.setOnClickListener(null);
        viewDepositReturn = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
