/*
 * Wires an ImageCaptchaLoginView to its layout by filling the view's two bound fields and
 * attaching click listeners that call onCaptchaRefresh and onCaptchaClose; unbind reverses all of
 * it. A required view missing from the layout makes construction fail.
 */
package com.cytavel.userbundle.business.login.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class ImageCaptchaLoginView_ViewBinding implements Unbinder {
  private ImageCaptchaLoginView target;

  private View captchaImgClickView;
  private View captchaCloseView;

  /**
   * Uses the view itself as the root in which the ids are looked up.
   */
  public ImageCaptchaLoginView_ViewBinding(ImageCaptchaLoginView target) {
    this(target, target);
  }

  public ImageCaptchaLoginView_ViewBinding(final ImageCaptchaLoginView target, View source) {
    this.target = target;

    View view;
    target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R.id.captcha_input_edittext_group, "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
    // The captcha image is both a field and a click target, so one lookup serves both and the view
    // is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.captcha_img, "field 'captchaImgView' and method 'onCaptchaRefresh'");
    target.captchaImgView = Utils.castView(view, R.id.captcha_img, "field 'captchaImgView'", ImageView.class);
    captchaImgClickView = view;
    // The debouncing listener drops a click that follows right after another, so a double tap does
    // not request two new captchas.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCaptchaRefresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.captcha_close, "method 'onCaptchaClose'");
    captchaCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCaptchaClose();
      }
    });
  }

  @Override
  public void unbind() {
    ImageCaptchaLoginView target = this.target;
    // A second unbind throws instead of detaching twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captchaInputEditTextGroup = null;
    target.captchaImgView = null;

    captchaImgClickView.setOnClickListener(null);
    captchaImgClickView = null;
    captchaCloseView.setOnClickListener(null);
    captchaCloseView = null;
  }
}
