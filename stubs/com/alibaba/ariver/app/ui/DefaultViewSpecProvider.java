// Stand-in for com.alibaba.ariver.app.ui.DefaultViewSpecProvider of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.ui;

import android.content.Context;

import com.alibaba.ariver.app.api.ui.ViewSpecProvider;

public class DefaultViewSpecProvider implements ViewSpecProvider {
    private final Context mContext;

    public DefaultViewSpecProvider(Context context) {
        mContext = context;
    }

    /** 48dp, the platform's action bar height. */
    @Override
    public int getTitleBarHeight() {
        return (int) (48 * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
