/*
 * Binds and releases the views of one CheckListAdapter.ViewHolder. The constructor finds each view
 * by its id inside the inflated item view and assigns it to the matching holder field. unbind()
 * clears those fields again so the holder no longer references the views.
 */
package com.cytavel.userbundle.business.deposit.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class CheckListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckListAdapter.ViewHolder target;

  /**
   * Each lookup fails with an exception naming the field if the id is missing from source or if
   * the view found has a different type.
   */
  public CheckListAdapter$ViewHolder_ViewBinding(CheckListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.checkLltView = Utils.findRequiredViewAsType(source, R.id.item_check_llt, "field 'checkLltView'", LinearLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.item_check_cbx, "field 'checkBox'", CheckBox.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_check_tv, "field 'title'", TextView.class);
    target.splitView = Utils.findRequiredView(source, R.id.item_check_split, "field 'splitView'");
    target.otherEdtView = Utils.findRequiredViewAsType(source, R.id.item_check_edt, "field 'otherEdtView'", EditText.class);
    target.msgTxtView = Utils.findRequiredViewAsType(source, R.id.item_check_msg_tv, "field 'msgTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckListAdapter.ViewHolder target = this.target;
    // A second unbind() call is rejected because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkLltView = null;
    target.checkBox = null;
    target.title = null;
    target.splitView = null;
    target.otherEdtView = null;
    target.msgTxtView = null;
  }
}
