/*
 * Looks up the letter-header TextView in the item view and stores it in AlphaViewHolder.alphaTv,
 * then clears that field again on unbind.
 */
package com.cytavel.userbundle.business.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class InvitePhoneContactAdapter$AlphaViewHolder_ViewBinding implements Unbinder {
  private InvitePhoneContactAdapter.AlphaViewHolder target;

  public InvitePhoneContactAdapter$AlphaViewHolder_ViewBinding(
      InvitePhoneContactAdapter.AlphaViewHolder target, View source) {
    this.target = target;

    target.alphaTv = Utils.findRequiredViewAsType(source, R.id.invite_contact_alpha, "field 'alphaTv'", TextView.class);
  }

  @Override
  public void unbind() {
    InvitePhoneContactAdapter.AlphaViewHolder target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alphaTv = null;
  }
}
