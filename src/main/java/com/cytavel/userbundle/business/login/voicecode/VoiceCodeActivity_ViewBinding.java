/*
 * Connects VoiceCodeActivity to its layout. The constructor finds each required view in the given
 * source view, which is the window's decor view by default, and assigns it to the activity's
 * package-visible fields. It also attaches debounced click listeners that route resend_rl to
 * onResendVerificationCode and not_verification_tv to onCodeNotReceived. unbind reverses this by
 * nulling the fields and removing both listeners, and it works only once.
 */
package com.cytavel.userbundle.business.login.voicecode;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

public class VoiceCodeActivity_ViewBinding implements Unbinder {

  private VoiceCodeActivity activity;
  private View resendRlClickView;
  private View notReceivedClickView;

  public VoiceCodeActivity_ViewBinding(VoiceCodeActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public VoiceCodeActivity_ViewBinding(VoiceCodeActivity target, View source) {
    this.activity = target;

    target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R.id.captcha_input_edittext_group, "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
    // resend_rl is looked up once and serves both as the resendRl field and as the click source.
    // The view is kept so unbind can detach its listener.
    View resendRlView = Utils.findRequiredView(source, R.id.resend_rl, "field 'resendRl' and method 'onResendVerificationCode'");
    target.resendRl = Utils.castView(resendRlView, R.id.resend_rl, "field 'resendRl'", RelativeLayout.class);
    resendRlClickView = resendRlView;
    resendRlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onResendVerificationCode();
      }
    });
    target.resendTv = Utils.findRequiredViewAsType(source, R.id.resend_tv, "field 'resendTv'", TextView.class);
    target.countDownTv = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'countDownTv'", TextView.class);
    target.loginHeaderBgTextView = Utils.findRequiredViewAsType(source, R.id.header_bg_text_view, "field 'loginHeaderBgTextView'", LoginHeaderBgTextView.class);
    // not_verification_tv has no field, only a click handler, so this stored view is the only
    // reference kept to it.
    View notReceivedView = Utils.findRequiredView(source, R.id.not_verification_tv, "method 'onCodeNotReceived'");
    notReceivedClickView = notReceivedView;
    notReceivedView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCodeNotReceived();
      }
    });
  }

  @Override
  public void unbind() {
    VoiceCodeActivity target = this.activity;
    // A second call throws, because the first call cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.captchaInputEditTextGroup = null;
    target.resendRl = null;
    target.resendTv = null;
    target.countDownTv = null;
    target.loginHeaderBgTextView = null;

    // Removing the listeners means the views no longer hold the activity through them.
    resendRlClickView.setOnClickListener(null);
    resendRlClickView = null;
    notReceivedClickView.setOnClickListener(null);
    notReceivedClickView = null;
  }
}
