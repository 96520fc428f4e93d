// Stand-in for com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;

/** Told of each step of preparing an app. */
public interface RVPrepareStateProxy extends Proxiable {
    void notifyStatus(AppModel appModel, PrepareStatus status);
}
