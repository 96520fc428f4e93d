/*
 * Full-screen dialog in the image-captcha style that refuses to show over a finishing activity and
 * logs, rather than throws, any failure while showing.
 */
package com.cytavel.userbundle.business.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.hello.rover.R;
import com.cytavel.publicbundle.logger.Logger2;

public class ImageCaptchaDialog extends Dialog {
  public ImageCaptchaDialog(Context context) {
    super(context, R.style.imageCaptchaDialog);
  }

  @Override
  public void show() {
    if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
      return;
    }
    try {
      // The layout is set before super.show() so the window opens filling the screen.
      getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.MATCH_PARENT);
      super.show();
    } catch (Exception e) {
      Logger2.error("ImageCaptchaDialog", e);
    }
  }
}
