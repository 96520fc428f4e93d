/*
 * Binds MonthCardHistoryFragment's list and empty-text fields to views found under a given root
 * view, and sets them back to null on unbind.
 */
package com.cytavel.userbundle.business.ridecard.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.PullListView;

public class MonthCardHistoryFragment_ViewBinding implements Unbinder {
  private MonthCardHistoryFragment target;

  @UiThread
  public MonthCardHistoryFragment_ViewBinding(MonthCardHistoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.detailListView = Utils.findRequiredViewAsType(source, R.id.card_detail_lv, "field 'detailListView'", PullListView.class);
    target.emptyTxtView = Utils.findRequiredViewAsType(source, R.id.detail_empty_tv, "field 'emptyTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    MonthCardHistoryFragment target = this.target;
    // Unbinding is allowed once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailListView = null;
    target.emptyTxtView = null;
  }
}
