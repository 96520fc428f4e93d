/*
 * Assigns EmptyCardView's three view fields from the views with matching ids under a source view,
 * checking each one's type, and clears them again on unbind. The one-argument constructor treats
 * the card as its own source. The target field also records whether binding is still active.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class EmptyCardView_ViewBinding implements Unbinder {
  private EmptyCardView target;

  public EmptyCardView_ViewBinding(EmptyCardView target) {
    this(target, target);
  }

  public EmptyCardView_ViewBinding(EmptyCardView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another class, so
    // the layout must contain all three.
    target.rlCard = Utils.findRequiredViewAsType(source, R.id.cl_card, "field 'rlCard'", RelativeLayout.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.bOperate = Utils.findRequiredViewAsType(source, R.id.b_operate, "field 'bOperate'", Button.class);
  }

  @Override
  public void unbind() {
    EmptyCardView target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call clears
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCard = null;
    target.tvPrompt = null;
    target.bOperate = null;
  }
}
