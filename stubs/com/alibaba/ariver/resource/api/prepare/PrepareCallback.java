// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

/** The end of preparing an app: ready to start, or failed. */
public interface PrepareCallback {
    void prepareFinish(AppModel appModel);

    void prepareFail(String code, String message);
}
