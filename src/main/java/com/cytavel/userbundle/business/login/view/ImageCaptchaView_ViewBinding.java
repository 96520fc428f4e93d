/*
 * Connects an ImageCaptchaView to its inflated layout by filling its code field and image field
 * and by routing clicks on the image and on the close control to onCaptchaRefresh and
 * onCaptchaClose. unbind clears those fields and listeners, and a missing required view makes
 * construction fail.
 */
package com.cytavel.userbundle.business.login.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class ImageCaptchaView_ViewBinding implements Unbinder {
  private ImageCaptchaView target;

  private View captchaImgClickView;
  private View captchaCloseView;

  /**
   * The view serves as its own lookup root.
   */
  public ImageCaptchaView_ViewBinding(ImageCaptchaView target) {
    this(target, target);
  }

  public ImageCaptchaView_ViewBinding(final ImageCaptchaView target, View source) {
    this.target = target;

    View view;
    target.captchaInputGroup = Utils.findRequiredViewAsType(source, R.id.verification_code_edit_text, "field 'captchaInputGroup'", VerificationCodeEditText.class);
    // One lookup supplies both the image field and the refresh click target; the view is stored so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.captcha_img, "field 'captchaImgView' and method 'onCaptchaRefresh'");
    target.captchaImgView = Utils.castView(view, R.id.captcha_img, "field 'captchaImgView'", ImageView.class);
    captchaImgClickView = view;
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
    ImageCaptchaView target = this.target;
    // A second unbind throws rather than detaching twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captchaInputGroup = null;
    target.captchaImgView = null;

    // Detaching the listeners drops their references to the target along with the fields cleared
    // above.
    captchaImgClickView.setOnClickListener(null);
    captchaImgClickView = null;
    captchaCloseView.setOnClickListener(null);
    captchaCloseView = null;
  }
}
