/*
 * Binds the three text views of a times-card history row into a
 * TimesCardHistoryAdapter.ViewHolder, and clears them again. The constructor looks each one up by
 * id in the row's root view and throws if one is missing or has another type. unbind() nulls the
 * fields and may be called once.
 */
package com.cytavel.userbundle.business.ridecard.history.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class TimesCardHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimesCardHistoryAdapter.ViewHolder target;

  public TimesCardHistoryAdapter$ViewHolder_ViewBinding(TimesCardHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.titleTxtView = Utils.findRequiredViewAsType(source, R.id.item_card_title, "field 'titleTxtView'", TextView.class);
    target.timeTxtView = Utils.findRequiredViewAsType(source, R.id.item_card_time, "field 'timeTxtView'", TextView.class);
    target.subtitleTxtView = Utils.findRequiredViewAsType(source, R.id.item_card_subtitle, "field 'subtitleTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    TimesCardHistoryAdapter.ViewHolder target = this.target;
    // Guards against a repeated unbind, which would otherwise go unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxtView = null;
    target.timeTxtView = null;
    target.subtitleTxtView = null;
  }
}
