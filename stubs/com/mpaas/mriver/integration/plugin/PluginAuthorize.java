// Stand-in for com.mpaas.mriver.integration.plugin.PluginAuthorize of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.plugin;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

/**
 * The user's consent to an app's plugins after its update step. The container here keeps no plugin
 * consent records, so no prompt is needed and the prepare goes on (check answers false: not taken over).
 */
public class PluginAuthorize {
    private final PrepareContext mContext;

    public PluginAuthorize(PrepareContext context, PrepareController controller, PrepareCallback callback) {
        mContext = context;
    }

    public boolean check() {
        return false;
    }
}
