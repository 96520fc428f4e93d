// Stand-in for com.alibaba.ariver.app.api.ui.loading.SplashView of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui.loading;

import com.alibaba.ariver.app.api.EntryInfo;

import java.util.Map;

/** The loading screen shown while an app starts. */
public interface SplashView {
    enum Status {
        WAITING, LOADING, ERROR, EXIT
    }

    interface ExitListener {
        void onExit();
    }

    void showLoading(EntryInfo entryInfo);

    void update(EntryInfo entryInfo);

    void showError(String code, String message, Map<String, String> params);

    void exit(ExitListener listener);

    Status getStatus();

    boolean backPressed();
}
