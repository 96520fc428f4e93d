// Stand-in for com.alibaba.ariver.tools.core.RVToolsStartParam of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.permission.Role;

/** What a tools session starts with: the app, the user's role, the mode and the app's start bundle. */
public class RVToolsStartParam {
    private AppModel appModel;
    private Role role;
    private RVToolsStartMode startMode;
    private StartClientBundle startClientBundle;

    public AppModel getAppModel() {
        return appModel;
    }

    public Role getRole() {
        return role;
    }

    public RVToolsStartMode getStartMode() {
        return startMode;
    }

    public StartClientBundle getTinyAppStartClientBundle() {
        return startClientBundle;
    }

    public String getCurrentAppId() {
        return startClientBundle != null ? startClientBundle.appId : appModel != null ? appModel.getAppId() : null;
    }

    public static class Builder {
        private final RVToolsStartParam p = new RVToolsStartParam();

        public Builder appModel(AppModel appModel) { p.appModel = appModel; return this; }

        public Builder role(Role role) { p.role = role; return this; }

        public Builder startMode(RVToolsStartMode mode) { p.startMode = mode; return this; }

        public Builder startClientBundle(StartClientBundle bundle) { p.startClientBundle = bundle; return this; }

        public RVToolsStartParam build() {
            return p;
        }
    }
}
