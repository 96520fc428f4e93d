// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

/** Receives the result of a screen started from a page. */
public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent data);
}
