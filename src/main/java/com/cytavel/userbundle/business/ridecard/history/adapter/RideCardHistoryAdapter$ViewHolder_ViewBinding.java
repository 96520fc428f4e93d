/*
 * Binds the five views of a ride-card history row into a RideCardHistoryAdapter.ViewHolder, and
 * later clears them. The constructor looks up each view by id in the row's root view and assigns
 * it to the holder's package-private field. unbind() nulls those same fields, and it may run only
 * once per binding.
 */
package com.cytavel.userbundle.business.ridecard.history.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class RideCardHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RideCardHistoryAdapter.ViewHolder target;

  public RideCardHistoryAdapter$ViewHolder_ViewBinding(RideCardHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted field name only appears in that error message.
    target.titleTxtView = Utils.findRequiredViewAsType(source, R.id.item_card_title, "field 'titleTxtView'", TextView.class);
    target.timeTxtView = Utils.findRequiredViewAsType(source, R.id.item_card_time, "field 'timeTxtView'", TextView.class);
    target.subtitleTxtView = Utils.findRequiredViewAsType(source, R.id.item_card_subtitle, "field 'subtitleTxtView'", TextView.class);
    target.subtimeTxtView = Utils.findRequiredViewAsType(source, R.id.item_card_subtime, "field 'subtimeTxtView'", TextView.class);
    target.rightsContainer = Utils.findRequiredViewAsType(source, R.id.item_card_rights_container, "field 'rightsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RideCardHistoryAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxtView = null;
    target.timeTxtView = null;
    target.subtitleTxtView = null;
    target.subtimeTxtView = null;
    target.rightsContainer = null;
  }
}
