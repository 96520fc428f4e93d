// Stand-in for com.alibaba.ariver.app.api.point.dialog.AgreementConfirmPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.dialog;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Whether an app may show an agreement page's URL, and what a tap on it does. */
public interface AgreementConfirmPoint extends Extension {
    boolean hasPermission(App app, String url);

    void onAgreementClick(App app, String url);
}
