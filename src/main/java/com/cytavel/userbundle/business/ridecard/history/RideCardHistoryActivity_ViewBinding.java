/*
 * Binds the activity's indicator and pager fields to views found under a root view, by default the
 * window's decor view, and sets them back to null on unbind.
 */
package com.cytavel.userbundle.business.ridecard.history;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.ridecard.buy.view.PageTitleIndicator;

public class RideCardHistoryActivity_ViewBinding implements Unbinder {
  private RideCardHistoryActivity target;

  @UiThread
  public RideCardHistoryActivity_ViewBinding(RideCardHistoryActivity target) {
    // The decor view contains the whole activity layout, so both ids can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RideCardHistoryActivity_ViewBinding(RideCardHistoryActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws, naming the field.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", PageTitleIndicator.class);
    target.detailViewPager = Utils.findRequiredViewAsType(source, R.id.detail_vp, "field 'detailViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RideCardHistoryActivity target = this.target;
    // Unbinding is allowed once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.detailViewPager = null;
  }
}
