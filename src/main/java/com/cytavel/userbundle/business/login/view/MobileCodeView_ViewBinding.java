/*
 * Connects MobileCodeView's annotated fields and handlers to the views of its inflated layout, and
 * undoes those links in unbind. The constructor finds each view by id and casts it into the target
 * field. It also attaches click listeners that call the target's click methods and text watchers
 * that call onTextChanged after every edit of the three input fields. Views that carry listeners
 * are kept privately as well, because unbind nulls the target's fields first and still needs those
 * views to detach the listeners.
 */
package com.cytavel.userbundle.business.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

/**
 * Holds the target until unbind clears it; a second unbind then throws.
 */
public class MobileCodeView_ViewBinding implements Unbinder {
  private MobileCodeView target;

  /**
   * Private handles on each view that has a listener, plus its watcher; only unbind uses them, to
   * detach the listeners.
   */
  private View mobilePhoneEditView;
  private TextWatcher mobilePhoneEditTextWatcher;
  private View mobileCodeEditView;
  private TextWatcher mobileCodeEditTextWatcher;
  private View mobileCodeTextView;
  private View submitTextView;
  private View idCardEditView;
  private TextWatcher idCardEditTextWatcher;
  private View mobilePhoneClearView;
  private View idCardClearView;
  private View mobileCodeClearView;
  private View callServiceView;
  private View sendVoiceCodeView;

  public MobileCodeView_ViewBinding(MobileCodeView target) {
    // Uses the target itself as the root to search, since the layout is inflated into it.
    this(target, target);
  }

  public MobileCodeView_ViewBinding(final MobileCodeView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the description string names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.mobile_phone_edt, "field 'mobileEdtView' and method 'onTextChanged'");
    target.mobileEdtView = Utils.castView(view, R.id.mobile_phone_edt, "field 'mobileEdtView'", EditText.class);
    mobilePhoneEditView = view;
    // Only afterTextChanged does any work: it calls the target's shared onTextChanged, so the
    // button rules run once the edit has been applied.
    mobilePhoneEditTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(mobilePhoneEditTextWatcher);
    // Views with no handler are found and cast in one step and are not kept here, since unbind has
    // nothing to detach from them.
    target.codeLltView = Utils.findRequiredViewAsType(source, R.id.mobile_code_rlt, "field 'codeLltView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mobile_code_edt, "field 'codeEdtView' and method 'onTextChanged'");
    target.codeEdtView = Utils.castView(view, R.id.mobile_code_edt, "field 'codeEdtView'", EditText.class);
    mobileCodeEditView = view;
    mobileCodeEditTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(mobileCodeEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.mobile_code_tv, "field 'codeTxtView' and method 'onCodeClick'");
    target.codeTxtView = Utils.castView(view, R.id.mobile_code_tv, "field 'codeTxtView'", TextView.class);
    mobileCodeTextView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // fast double tap on send-code calls onCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_code_submit_tv, "field 'submitTxtView' and method 'onMobileCodeSubmit'");
    target.submitTxtView = Utils.castView(view, R.id.mobile_code_submit_tv, "field 'submitTxtView'", TextView.class);
    submitTextView = view;
    // Submit is wired the same way; the target's method builds a ViewData from the three fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobileCodeSubmit();
      }
    });
    target.voiceCodeLltView = Utils.findRequiredViewAsType(source, R.id.mobile_code_voice_llt, "field 'voiceCodeLltView'", LinearLayout.class);
    target.idCardLlView = Utils.findRequiredViewAsType(source, R.id.id_card_rlt, "field 'idCardLlView'", RelativeLayout.class);
    // Third watcher, so an edit in the ID-card field also re-evaluates the button state.
    view = Utils.findRequiredView(source, R.id.id_card_edt, "field 'idCardEdtView' and method 'onTextChanged'");
    target.idCardEdtView = Utils.castView(view, R.id.id_card_edt, "field 'idCardEdtView'", EditText.class);
    idCardEditView = view;
    idCardEditTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(idCardEditTextWatcher);
    // Each clear icon gets its own handler that empties one field, and that change in turn fires
    // the field's watcher.
    view = Utils.findRequiredView(source, R.id.mobile_phone_clear_iv, "field 'mobilePhoneClearIv' and method 'onMobilePhoneClearClick'");
    target.mobilePhoneClearIv = Utils.castView(view, R.id.mobile_phone_clear_iv, "field 'mobilePhoneClearIv'", ImageView.class);
    mobilePhoneClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobilePhoneClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_card_clear_iv, "field 'idCardClearIv' and method 'onIdCardClearClick'");
    target.idCardClearIv = Utils.castView(view, R.id.id_card_clear_iv, "field 'idCardClearIv'", ImageView.class);
    idCardClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdCardClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_code_clear_iv, "field 'mobileCodeClearIv' and method 'mobileCodeClearIv'");
    target.mobileCodeClearIv = Utils.castView(view, R.id.mobile_code_clear_iv, "field 'mobileCodeClearIv'", ImageView.class);
    mobileCodeClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mobileCodeClearIv();
      }
    });
    // The service row gets both a field, which setCallServiceVisible uses, and a click handler.
    view = Utils.findRequiredView(source, R.id.call_service_llt, "field 'callServiceLlt' and method 'onCallServicePhone'");
    target.callServiceLlt = Utils.castView(view, R.id.call_service_llt, "field 'callServiceLlt'", LinearLayout.class);
    callServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallServicePhone();
      }
    });
    // The voice-code trigger has no target field; only its click handler and the private handle
    // for unbind are kept.
    view = Utils.findRequiredView(source, R.id.send_voice_code, "method 'onVoiceCodeClick'");
    sendVoiceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceCodeClick();
      }
    });
  }

  @Override
  public void unbind() {
    MobileCodeView target = this.target;
    // Stops a second unbind; the target is dropped before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Target fields are nulled before the listeners are removed; the private handles stay valid
    // for the removals below.
    target.mobileEdtView = null;
    target.codeLltView = null;
    target.codeEdtView = null;
    target.codeTxtView = null;
    target.submitTxtView = null;
    target.voiceCodeLltView = null;
    target.idCardLlView = null;
    target.idCardEdtView = null;
    target.mobilePhoneClearIv = null;
    target.idCardClearIv = null;
    target.mobileCodeClearIv = null;
    target.callServiceLlt = null;

    ((TextView) mobilePhoneEditView).removeTextChangedListener(mobilePhoneEditTextWatcher);
    mobilePhoneEditTextWatcher = null;
    mobilePhoneEditView = null;
    ((TextView) mobileCodeEditView).removeTextChangedListener(mobileCodeEditTextWatcher);
    mobileCodeEditTextWatcher = null;
    mobileCodeEditView = null;
    // Setting a null listener releases the anonymous listener, which holds a reference to the
    // target.
    mobileCodeTextView.setOnClickListener(null);
    mobileCodeTextView = null;
    submitTextView.setOnClickListener(null);
    submitTextView = null;
    ((TextView) idCardEditView).removeTextChangedListener(idCardEditTextWatcher);
    idCardEditTextWatcher = null;
    idCardEditView = null;
    mobilePhoneClearView.setOnClickListener(null);
    mobilePhoneClearView = null;
    idCardClearView.setOnClickListener(null);
    idCardClearView = null;
    mobileCodeClearView.setOnClickListener(null);
    mobileCodeClearView = null;
    callServiceView.setOnClickListener(null);
    callServiceView = null;
    sendVoiceCodeView.setOnClickListener(null);
    sendVoiceCodeView = null;
  }
}
