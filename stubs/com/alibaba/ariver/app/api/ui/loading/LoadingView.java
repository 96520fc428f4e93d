// Stand-in for com.alibaba.ariver.app.api.ui.loading.LoadingView of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui.loading;

/** A page's loading indicator. */
public interface LoadingView {
    void show(String title, int delay, boolean isCancelable, boolean isModal);

    void dismiss();

    boolean backPressed();
}
