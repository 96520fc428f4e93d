// Stand-in for com.mpaas.mriver.resource.api.MRResourceBizProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's listing of an app for the loading screen (name, icon) before its package is read. */
public interface MRResourceBizProxy extends Proxiable {
    EntryInfo getEntryInfo(String appId);

    /** Whether the app is served by the Nebula (H5 offline package) channel. */
    boolean isNebulaApp(String appId);

    /** The version of the app the host's config asks for (null: the newest). */
    String getWalletConfigVersion(String appId);
}
