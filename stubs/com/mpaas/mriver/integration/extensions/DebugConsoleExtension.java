// Stand-in for com.mpaas.mriver.integration.extensions.DebugConsoleExtension of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.extensions;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.ArrayList;
import java.util.List;

/** The debug console's floating views over an app; removed when the app's activity is rebuilt. */
public class DebugConsoleExtension implements Extension {
    private final List<View> mViews = new ArrayList<>();

    public void addView(View view) {
        mViews.add(view);
    }

    public void removeAllView() {
        for (View view : mViews) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        mViews.clear();
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
        removeAllView();
    }
}
