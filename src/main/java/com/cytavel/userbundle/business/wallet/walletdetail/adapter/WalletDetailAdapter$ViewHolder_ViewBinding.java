/*
 * Binder that fills the five text view fields of one list row holder from that row's inflated
 * view, and nulls them on unbind. Every lookup is required, so a row layout lacking any of the
 * five ids fails at bind time with the named field in the error message.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class WalletDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WalletDetailAdapter.ViewHolder target;

  public WalletDetailAdapter$ViewHolder_ViewBinding(WalletDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Ids are looked up inside source, the root of a single row, not the whole screen.
    target.resultTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_payresult, "field 'resultTxtView'", TextView.class);
    target.payTypeTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_paytype, "field 'payTypeTxtView'", TextView.class);
    target.priceTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_price, "field 'priceTxtView'", TextView.class);
    target.timeTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_time, "field 'timeTxtView'", TextView.class);
    target.statuslTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_status, "field 'statuslTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletDetailAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind throw, so each holder's bindings are released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultTxtView = null;
    target.payTypeTxtView = null;
    target.priceTxtView = null;
    target.timeTxtView = null;
    target.statuslTxtView = null;
  }
}
