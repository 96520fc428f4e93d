/*
 * Connects ResultCardView's @BindView fields to views inside a source view, and clears them again.
 * The constructor looks up each id with findRequiredViewAsType and assigns the result to the
 * target. unbind nulls the same fields and the stored target. When source and target are the same
 * view, as the one-argument constructor arranges, the ids are searched among that view's own
 * inflated children.
 */
package com.cytavel.userbundle.scsshow.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class ResultCardView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind. null afterwards marks the binding as cleared.
   */
  private ResultCardView target;

  public ResultCardView_ViewBinding(ResultCardView target) {
    this(target, target);
  }

  public ResultCardView_ViewBinding(ResultCardView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class. The quoted
    // field name only appears in that error message.
    target.topLayoutCardView = Utils.findRequiredViewAsType(source, R.id.rl_top_banner_parent, "field 'topLayoutCardView'", RelativeLayout.class);
    target.tvTopBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_banner_title, "field 'tvTopBannerTitle'", TextView.class);
    target.tvTopBannerDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_banner_desc, "field 'tvTopBannerDesc'", TextView.class);
    target.tvtopBannerBtn = Utils.findRequiredViewAsType(source, R.id.tv_top_banner_btn, "field 'tvtopBannerBtn'", TextView.class);
    target.llLeftParent = Utils.findRequiredViewAsType(source, R.id.ll_left_parent_view, "field 'llLeftParent'", LinearLayout.class);
    target.leftBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_banner_title, "field 'leftBannerTitle'", TextView.class);
    target.leftBannerDesc = Utils.findRequiredViewAsType(source, R.id.tv_left_banner_desc, "field 'leftBannerDesc'", TextView.class);
    target.leftBannerBtn = Utils.findRequiredViewAsType(source, R.id.tv_left_banner_btn, "field 'leftBannerBtn'", TextView.class);
    target.ivLeftBanner = Utils.findRequiredViewAsType(source, R.id.iv_left_banner, "field 'ivLeftBanner'", ImageView.class);
    target.llRightParent = Utils.findRequiredViewAsType(source, R.id.ll_right_parent_view, "field 'llRightParent'", LinearLayout.class);
    target.rightBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_right_banner_title, "field 'rightBannerTitle'", TextView.class);
    target.rightBannerDesc = Utils.findRequiredViewAsType(source, R.id.tv_right_banner_desc, "field 'rightBannerDesc'", TextView.class);
    target.rightBannerBtn = Utils.findRequiredViewAsType(source, R.id.tv_right_banner_btn, "field 'rightBannerBtn'", TextView.class);
    target.ivRightBanner = Utils.findRequiredViewAsType(source, R.id.iv_right_banner, "field 'ivRightBanner'", ImageView.class);
    // Fields are assigned one by one, so a failed lookup stops binding at that point and leaves
    // the later fields null.
    target.layoutRideAndHellobCrad = Utils.findRequiredViewAsType(source, R.id.layout_ride_and_hellob_crad, "field 'layoutRideAndHellobCrad'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ResultCardView target = this.target;
    // A second unbind throws instead of doing nothing, because the first call dropped the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above rejects any later call.
    this.target = null;

    // After these assignments, ResultCardView methods that touch the bound views would throw
    // NullPointerException until the view is bound again.
    target.topLayoutCardView = null;
    target.tvTopBannerTitle = null;
    target.tvTopBannerDesc = null;
    target.tvtopBannerBtn = null;
    target.llLeftParent = null;
    target.leftBannerTitle = null;
    target.leftBannerDesc = null;
    target.leftBannerBtn = null;
    target.ivLeftBanner = null;
    target.llRightParent = null;
    target.rightBannerTitle = null;
    target.rightBannerDesc = null;
    target.rightBannerBtn = null;
    target.ivRightBanner = null;
    target.layoutRideAndHellobCrad = null;
  }
}
