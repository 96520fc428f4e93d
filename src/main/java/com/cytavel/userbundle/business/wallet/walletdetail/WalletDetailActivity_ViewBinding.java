/*
 * Binder that fills WalletDetailActivity's two view fields from a view hierarchy and nulls them
 * again on unbind. The one-argument constructor searches the activity's decor view, meaning its
 * whole window.
 */
package com.cytavel.userbundle.business.wallet.walletdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.PullListView;

public class WalletDetailActivity_ViewBinding implements Unbinder {
  private WalletDetailActivity target;

  public WalletDetailActivity_ViewBinding(WalletDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WalletDetailActivity_ViewBinding(WalletDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // a different type.
    target.detailListView = Utils.findRequiredViewAsType(source, R.id.wallet_detail_lv, "field 'detailListView'", PullListView.class);
    target.emptyTxtView = Utils.findRequiredViewAsType(source, R.id.detail_empty_tv, "field 'emptyTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw, so the bindings are released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailListView = null;
    target.emptyTxtView = null;
  }
}
