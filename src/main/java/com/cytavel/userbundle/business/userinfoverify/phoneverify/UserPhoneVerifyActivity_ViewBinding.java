/*
 * Assigns UserPhoneVerifyActivity's view fields from its layout and wires three click targets.
 * Resend goes to onResendVerificationCode, the back icon to onCaptchaBack and voice to
 * onSendVoiceCode, each through a listener that drops rapid repeat clicks. The one-argument
 * constructor searches the window's decor view. unbind nulls the fields and listeners and throws
 * on a second call.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

public class UserPhoneVerifyActivity_ViewBinding implements Unbinder {
  private UserPhoneVerifyActivity target;

  /**
   * These view references are kept only so unbind can detach their listeners.
   */
  private View captchaBackIvView;

  private View resendTvView;

  private View voiceTvView;

  public UserPhoneVerifyActivity_ViewBinding(UserPhoneVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserPhoneVerifyActivity_ViewBinding(final UserPhoneVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
    target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R.id.captcha_input_edittext_group, "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
    // resend_tv is both a field and a click target, so it is looked up once and then cast to
    // TextView. The cast throws if the view has another type.
    view = Utils.findRequiredView(source, R.id.resend_tv, "field 'resendTv' and method 'onResendVerificationCode'");
    target.resendTv = Utils.castView(view, R.id.resend_tv, "field 'resendTv'", TextView.class);
    resendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendVerificationCode();
      }
    });
    // The back icon and the voice view are click targets only, not fields of the activity.
    view = Utils.findRequiredView(source, R.id.captcha_back_iv, "method 'onCaptchaBack'");
    captchaBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCaptchaBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_tv, "method 'onSendVoiceCode'");
    voiceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendVoiceCode();
      }
    });
  }

  @Override
  public void unbind() {
    UserPhoneVerifyActivity target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.telTv = null;
    target.captchaInputEditTextGroup = null;
    target.resendTv = null;

    // Removing the listeners stops the views from holding the activity after unbind.
    resendTvView.setOnClickListener(null);
    resendTvView = null;
    captchaBackIvView.setOnClickListener(null);
    captchaBackIvView = null;
    voiceTvView.setOnClickListener(null);
    voiceTvView = null;
  }
}
