/*
 * Connects the activity's fields and click methods to the views in its layout. The constructor
 * looks up each id under source, casts the view to the field's type and stores it. For back_tv and
 * deposit_return_tv it also sets a click listener that calls the matching activity method, and
 * keeps the view so unbind can remove the listener. unbind clears every field and listener and may
 * run only once.
 */
package com.cytavel.userbundle.business.deposit.refundexplain;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class RefundExplainActivity_ViewBinding implements Unbinder {
  private RefundExplainActivity target;

  private View viewBackTv;

  private View viewDepositReturnTv;

  public RefundExplainActivity_ViewBinding(RefundExplainActivity target) {
    // The decor view is the window's root, so every id in the content layout lies under it.
    this(target, target.getWindow().getDecorView());
  }

  public RefundExplainActivity_ViewBinding(final RefundExplainActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type throws here, and the quoted text names the field in that
    // error.
    target.refundText = Utils.findRequiredViewAsType(source, R.id.refund_text, "field 'refundText'", TextView.class);
    target.layoutCardInfo = Utils.findRequiredViewAsType(source, R.id.layout_card_info, "field 'layoutCardInfo'", LinearLayout.class);
    target.cardInvalidTv = Utils.findRequiredViewAsType(source, R.id.card_invalid_tv, "field 'cardInvalidTv'", TextView.class);
    target.cardInfoTv = Utils.findRequiredViewAsType(source, R.id.card_info_tv, "field 'cardInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onBackTvClicked'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    viewBackTv = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a quick double tap calls onBackTvClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackTvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.deposit_return_tv, "field 'depositReturnTv' and method 'onDepositReturnTvClicked'");
    target.depositReturnTv = Utils.castView(view, R.id.deposit_return_tv, "field 'depositReturnTv'", TextView.class);
    viewDepositReturnTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDepositReturnTvClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RefundExplainActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refundText = null;
    target.layoutCardInfo = null;
    target.cardInvalidTv = null;
    target.cardInfoTv = null;
    target.backTv = null;
    target.depositReturnTv = null;

    // Removing the listeners releases the anonymous classes that hold the activity.
    viewBackTv.setOnClickListener(null);
    viewBackTv = null;
    viewDepositReturnTv.setOnClickListener(null);
    viewDepositReturnTv = null;
  }
}
