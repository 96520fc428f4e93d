/*
 * Wires GuideZmmyActivity's layout to its field and click handlers. The constructor finds the
 * apply and continue-deposit views, stores the apply view in applyZmmy, and attaches debounced
 * listeners that call the activity's handlers. unbind undoes all of this once.
 */
package com.cytavel.userbundle.business.zmmyguide;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class GuideZmmyActivity_ViewBinding implements Unbinder {
  private GuideZmmyActivity target;

  private View viewApplyZmmy;

  private View viewContinueDeposit;

  /**
   * The single-argument form searches the window's decor view, so the activity's content view must
   * already be set.
   */
  public GuideZmmyActivity_ViewBinding(GuideZmmyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideZmmyActivity_ViewBinding(final GuideZmmyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the message names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.apply_zmmy, "field 'applyZmmy' and method 'onApplyZmmyClick'");
    target.applyZmmy = Utils.castView(view, R.id.apply_zmmy, "field 'applyZmmy'", TextView.class);
    viewApplyZmmy = view;
    // The debounced listener drops a second click that arrives before the first has been handled,
    // so a double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyZmmyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_deposit, "method 'onContinueDepositClick'");
    viewContinueDeposit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueDepositClick();
      }
    });
  }

  @Override
  public void unbind() {
    GuideZmmyActivity target = this.target;
    // A second unbind throws instead of silently repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applyZmmy = null;

    // Removing the listeners drops their captured reference to the activity, so they no longer
    // keep it reachable.
    viewApplyZmmy.setOnClickListener(null);
    viewApplyZmmy = null;
    viewContinueDeposit.setOnClickListener(null);
    viewContinueDeposit = null;
  }
}
