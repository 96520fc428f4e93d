/*
 * Assigns RideCardView's ten bound view fields from the views under a source view, matched by id
 * and expected class, and clears them on unbind. The one-argument constructor uses the card as its
 * own source. setVMonthCard and the other RideCardView methods use these fields directly, so they
 * must not be called after unbind, when every field is null.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class RideCardView_ViewBinding implements Unbinder {
  private RideCardView target;

  public RideCardView_ViewBinding(RideCardView target) {
    this(target, target);
  }

  public RideCardView_ViewBinding(RideCardView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so
    // user_view_ride_card must contain all ten. card_status_rlt lands in cardRltView, the card
    // body that also acts as a click target.
    target.cardBuyDescTv = Utils.findRequiredViewAsType(source, R.id.card_buy_desc_tv, "field 'cardBuyDescTv'", TextView.class);
    target.cardNameTv = Utils.findRequiredViewAsType(source, R.id.card_name_tv, "field 'cardNameTv'", TextView.class);
    target.cardTimeTv = Utils.findRequiredViewAsType(source, R.id.card_time_tv, "field 'cardTimeTv'", TextView.class);
    target.cardAutoPayTv = Utils.findRequiredViewAsType(source, R.id.card_auto_pay_tv, "field 'cardAutoPayTv'", TextView.class);
    target.cardStateTv = Utils.findRequiredViewAsType(source, R.id.card_state_tv, "field 'cardStateTv'", TextView.class);
    // The rights container must be a LinearLayout, because the right rows are added to it as
    // children.
    target.cardRightContainer = Utils.findRequiredViewAsType(source, R.id.card_right_container, "field 'cardRightContainer'", LinearLayout.class);
    target.cardUnUseTv = Utils.findRequiredViewAsType(source, R.id.card_un_use_tv, "field 'cardUnUseTv'", TextView.class);
    target.cardOperationTv = Utils.findRequiredViewAsType(source, R.id.card_operation_tv, "field 'cardOperationTv'", TextView.class);
    target.cardRltView = Utils.findRequiredViewAsType(source, R.id.card_status_rlt, "field 'cardRltView'", RelativeLayout.class);
    target.cardApp = Utils.findRequiredViewAsType(source, R.id.card_app, "field 'cardApp'", TextView.class);
  }

  @Override
  public void unbind() {
    RideCardView target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops this binding's references to the inflated views.
    target.cardBuyDescTv = null;
    target.cardNameTv = null;
    target.cardTimeTv = null;
    target.cardAutoPayTv = null;
    target.cardStateTv = null;
    target.cardRightContainer = null;
    target.cardUnUseTv = null;
    target.cardOperationTv = null;
    target.cardRltView = null;
    target.cardApp = null;
  }
}
