// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.provider;

import android.content.Context;

import com.alipay.mobile.nebula.view.H5TitleView;

/** The host's views for container pages: the title bar (null keeps the container's own). */
public interface H5ViewProvider {
    H5TitleView createTitleView(Context context);
}
