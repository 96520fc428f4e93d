/*
 * Binds CertificateResultReconfirmActivity's views and click handlers by id, in Butter Knife's
 * pattern. The constructor finds each required view, assigns it to the activity's field, and
 * attaches debouncing click listeners that call confirmSubmit and timeSelect. unbind reverses this
 * by clearing the fields and listeners, and may run only once.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class CertificateResultReconfirmActivity_ViewBinding implements Unbinder {

  private CertificateResultReconfirmActivity target;

  private View confirmSubmitView;
  private View selectTimeLineView;

  public CertificateResultReconfirmActivity_ViewBinding(CertificateResultReconfirmActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public CertificateResultReconfirmActivity_ViewBinding(final CertificateResultReconfirmActivity target,
      View source) {
    this.target = target;

    target.selectTime = Utils.findRequiredViewAsType(source, R.id.select_time, "field 'selectTime'", TextView.class);
    target.autonymName = Utils.findRequiredViewAsType(source, R.id.autonym_name_edt, "field 'autonymName'", EditText.class);
    target.personId = Utils.findRequiredViewAsType(source, R.id.person_id, "field 'personId'", EditText.class);
    View view;
    // The description text names the field and method for the error thrown when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.confirm_submit_tv, "field 'confirmSubmit' and method 'confirmSubmit'");
    target.confirmSubmit = Utils.castView(view, R.id.confirm_submit_tv, "field 'confirmSubmit'", TextView.class);
    // Kept so unbind can remove the listener later.
    confirmSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_time_line, "method 'timeSelect'");
    selectTimeLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeSelect();
      }
    });
  }

  @Override
  public void unbind() {
    CertificateResultReconfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw rather than run twice.
    this.target = null;

    target.selectTime = null;
    target.autonymName = null;
    target.personId = null;
    target.confirmSubmit = null;

    // Removing the listeners drops their references to the activity held by these views.
    confirmSubmitView.setOnClickListener(null);
    confirmSubmitView = null;
    selectTimeLineView.setOnClickListener(null);
    selectTimeLineView = null;
  }
}
