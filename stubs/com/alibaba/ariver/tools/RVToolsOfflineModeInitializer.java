// Stand-in for com.alibaba.ariver.tools.RVToolsOfflineModeInitializer of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.core.RVToolsStartParam;
import com.alibaba.ariver.tools.core.permission.Role;

/** Start params of tools started by another tool: offline, for a third-party developer. */
final class RVToolsOfflineModeInitializer {
    private RVToolsOfflineModeInitializer() {
    }

    static RVToolsStartParam parseStartParam(App app, StartClientBundle startClientBundle) {
        startClientBundle.startParams.putBoolean("useOnlineServer", false);
        return new RVToolsStartParam.Builder()
                .appModel(app.getData(AppModel.class, false))
                .role(Role.THIRD_PART_USER)
                .startMode(RVToolsStartMode.OFFLINE)
                .startClientBundle(startClientBundle)
                .build();
    }
}
