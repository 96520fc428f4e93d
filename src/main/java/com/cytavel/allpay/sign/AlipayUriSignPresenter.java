/*
 * Presenter for a complete signing link: it launches the link unchanged through
 * AlipayLauncher.openAlipayRaw and then finishes the host. The data and string entry points do
 * nothing.
 */
package com.cytavel.allpay.sign;

import android.content.Context;

import com.cytavel.allpay.base.BasePresenter;

class AlipayUriSignPresenter extends BasePresenter implements SignView {
  protected SignView.SignViewHost host;

  AlipayUriSignPresenter(Context context, SignViewHost host) {
    super(context, host);
    this.host = host;
  }

  @Override
  public void openSignUri(String signUri) {
    AlipayLauncher.openAlipayRaw(context, signUri);
    host.finish();
  }

  @Override
  public void openSignData(String data) {
  }

  @Override
  public void openSignStr(String str) {

  }
}
