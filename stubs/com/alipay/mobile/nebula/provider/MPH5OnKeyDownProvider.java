// Stand-in for com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider of the Nebula H5 container of the mPaaS SDK, which no registry serves.
package com.alipay.mobile.nebula.provider;

import android.view.KeyEvent;

import com.alipay.mobile.h5container.api.H5Page;

/** Lets the host handle keys on H5 pages. */
public interface MPH5OnKeyDownProvider {
    boolean onKeyDown(H5Page h5Page, int keyCode, KeyEvent event);

    boolean needIntercept(H5Page h5Page, int keyCode, KeyEvent event);
}
