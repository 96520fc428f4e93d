/*
 * Presenter for signing data: it sends the data through AlipayLauncher's app-link prefix and then
 * finishes the host screen. The uri and string entry points do nothing here.
 */
package com.cytavel.allpay.sign;

import android.content.Context;

import com.cytavel.allpay.base.BasePresenter;

public class AlipaySignDataPresenter extends BasePresenter implements SignView {
  protected SignView.SignViewHost host;

  public AlipaySignDataPresenter(Context context, SignViewHost host) {
    super(context, host);
    this.host = host;
  }

  @Override
  public void openSignData(String data) {
    AlipayLauncher.openAlipayUrl(context, data);
    host.finish();
  }

  @Override
  public void openSignUri(String uri) {
  }

  @Override
  public void openSignStr(String str) {

  }
}
