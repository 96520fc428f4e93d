/*
 * Assigns TimesCardView's five bound fields from the views under a source view, matched by id and
 * class, and nulls them on unbind. The one-argument constructor uses the card itself as the
 * source.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class TimesCardView_ViewBinding implements Unbinder {
  private TimesCardView target;

  public TimesCardView_ViewBinding(TimesCardView target) {
    this(target, target);
  }

  public TimesCardView_ViewBinding(TimesCardView target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another class, so the times-card
    // layout must provide all five, with b_operate as a Button.
    target.rlCard = Utils.findRequiredViewAsType(source, R.id.cl_card, "field 'rlCard'", RelativeLayout.class);
    target.tvPastTimes = Utils.findRequiredViewAsType(source, R.id.tv_past_times, "field 'tvPastTimes'", TextView.class);
    target.tvPastDate = Utils.findRequiredViewAsType(source, R.id.tv_past_date, "field 'tvPastDate'", TextView.class);
    target.bOperate = Utils.findRequiredViewAsType(source, R.id.b_operate, "field 'bOperate'", Button.class);
    target.tvUnUse = Utils.findRequiredViewAsType(source, R.id.tv_un_use, "field 'tvUnUse'", TextView.class);
  }

  @Override
  public void unbind() {
    TimesCardView target = this.target;
    // target is cleared before the fields so that a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCard = null;
    target.tvPastTimes = null;
    target.tvPastDate = null;
    target.bOperate = null;
    target.tvUnUse = null;
  }
}
