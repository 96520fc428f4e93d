/*
 * Wires DepositPaySuccessActivity to its layout. It finds four views by id under a root view,
 * stores them in the activity's fields and routes clicks on the go button to onViewClicked. unbind
 * reverses all of it and clears the link to the activity.
 */
package com.cytavel.userbundle.business.deposit.paysuccess;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class DepositPaySuccessActivity_ViewBinding implements Unbinder {
  private DepositPaySuccessActivity target;

  private View sourceView;

  public DepositPaySuccessActivity_ViewBinding(DepositPaySuccessActivity target) {
    // Uses the activity window's decor view as the root, so every id is looked up across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  public DepositPaySuccessActivity_ViewBinding(final DepositPaySuccessActivity target,
      View source) {
    this.target = target;

    target.depositPaySuccessLogo = Utils.findRequiredViewAsType(source, R.id.deposit_pay_success_logo, "field 'depositPaySuccessLogo'", ImageView.class);
    target.depositPaySuccessMsg = Utils.findRequiredViewAsType(source, R.id.deposit_pay_success_msg, "field 'depositPaySuccessMsg'", TextView.class);
    target.depositExplain = Utils.findRequiredViewAsType(source, R.id.deposit_explain, "field 'depositExplain'", TextView.class);

    // findRequiredView throws if the layout lacks this id. The description string names the field
    // and method in that error.
    sourceView = Utils.findRequiredView(source, R.id.deposit_pay_go, "field 'depositPayGo' and method 'onViewClicked'");

    target.depositPayGo = Utils.castView(sourceView, R.id.deposit_pay_go, "field 'depositPayGo'", TextView.class);
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onViewClicked
    // once.
    sourceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DepositPaySuccessActivity target = this.target;
    // A second unbind throws instead of failing quietly.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.depositPaySuccessLogo = null;
    target.depositPaySuccessMsg = null;
    target.depositExplain = null;
    target.depositPayGo = null;

    // Removing the listener drops the view's reference to the listener, which holds the activity.
    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}
