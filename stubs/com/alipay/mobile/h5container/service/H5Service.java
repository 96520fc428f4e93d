// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.service;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;

/** The container service: makes pages and knows the page on top. */
public interface H5Service {
    interface H5PageReadyListener {
        void getH5Page(H5Page page);
    }

    H5Page createPage(Activity activity, H5Bundle bundle);

    void createPageAsync(Activity activity, H5Bundle bundle, H5PageReadyListener listener);

    H5Page getTopH5Page();
}
