/*
 * ButterKnife binding for GuideDialogView: the constructor looks up four required views in source
 * and assigns them to the target's fields, and findRequiredViewAsType fails if a view is missing
 * or of the wrong type. unbind nulls those fields and clears the target, so a second call throws
 * IllegalStateException.
 */
package com.cytavel.bundlelibrary.business.dialog.guidedialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.WrapContentHeightViewPager;

public class GuideDialogView_ViewBinding implements Unbinder {

  private GuideDialogView target;

  public GuideDialogView_ViewBinding(GuideDialogView target) {
    // Uses the view itself as the lookup root.
    this(target, target);
  }

  public GuideDialogView_ViewBinding(GuideDialogView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.guide_content_vp, "field 'viewPager'", WrapContentHeightViewPager.class);
    target.singleLltView = Utils.findRequiredViewAsType(source, R.id.guide_single_llt, "field 'singleLltView'", LinearLayout.class);
    target.bottomLltView = Utils.findRequiredViewAsType(source, R.id.guide_bottom_llt, "field 'bottomLltView'", LinearLayout.class);
    target.closeImgView = Utils.findRequiredViewAsType(source, R.id.guide_close, "field 'closeImgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail fast.
    this.target = null;

    target.viewPager = null;
    target.singleLltView = null;
    target.bottomLltView = null;
    target.closeImgView = null;
  }
}
