/*
 * Assigns UserIdCardVerifyActivity's view fields from its layout and routes back-icon clicks to
 * onBackIvClick. The one-argument constructor looks the views up from the window's decor view.
 * unbind reverses every assignment and throws if it is called a second time.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

public class UserIdCardVerifyActivity_ViewBinding implements Unbinder {
  private UserIdCardVerifyActivity target;

  private View backIvView;

  public UserIdCardVerifyActivity_ViewBinding(UserIdCardVerifyActivity target) {
    // Uses the whole window as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public UserIdCardVerifyActivity_ViewBinding(final UserIdCardVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type, and the message
    // names the field.
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
    target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R.id.captcha_input_edittext_group, "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onBackIvClick'");
    backIvView = view;
    // The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    UserIdCardVerifyActivity target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipsTv = null;
    target.captchaInputEditTextGroup = null;

    // Removing the listener stops the view from holding the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
