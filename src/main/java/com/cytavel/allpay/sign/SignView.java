/*
 * Presenter contract for SignAndGrantActivity: one open method per start mode, plus a host
 * interface that exposes the registered result listener and lets presenters finish the screen.
 */
package com.cytavel.allpay.sign;

import com.cytavel.allpay.base.host.ActivityHost;
import com.cytavel.allpay.base.host.ResultCallback;
import com.cytavel.allpay.base.mvp.presenter.ActivityPresenter;

public interface SignView extends ActivityPresenter {

  void openSignData(String data);

  void openSignUri(String uri);

  void openSignStr(String data);

  public interface SignViewHost extends ActivityHost, ResultCallback {

    SignAndGrantActivity.SignResultListener getCallback();

    @Override
    void finish();
  }
}
