// Stand-in for com.mpaas.mriver.resource.api.MRResourceBizProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's listing of an app for the loading screen (name, icon) before its package is read. */
public interface MRResourceBizProxy extends Proxiable {
    EntryInfo getEntryInfo(String appId);
}
