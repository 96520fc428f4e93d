/*
 * Binds ContactUserViewHolder's name and invite TextViews from the inflated contact row when
 * constructed, and releases both fields on unbind; each lookup is required, so a layout missing
 * either id fails at bind time.
 */
package com.cytavel.userbundle.business.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class InvitePhoneContactAdapter$ContactUserViewHolder_ViewBinding implements Unbinder {
  private InvitePhoneContactAdapter.ContactUserViewHolder target;

  public InvitePhoneContactAdapter$ContactUserViewHolder_ViewBinding(
      InvitePhoneContactAdapter.ContactUserViewHolder target, View source) {
    this.target = target;

    target.contactInfoNameTv = Utils.findRequiredViewAsType(source, R.id.contact_info_user_name, "field 'contactInfoNameTv'", TextView.class);
    target.inviteContactTv = Utils.findRequiredViewAsType(source, R.id.invite_contact_tv, "field 'inviteContactTv'", TextView.class);
  }

  @Override
  public void unbind() {
    InvitePhoneContactAdapter.ContactUserViewHolder target = this.target;
    // Unbinding twice throws because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactInfoNameTv = null;
    target.inviteContactTv = null;
  }
}
