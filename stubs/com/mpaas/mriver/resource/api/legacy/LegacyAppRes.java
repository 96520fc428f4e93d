// Stand-in for com.mpaas.mriver.resource.api.legacy.LegacyAppRes of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.legacy;

import java.util.List;

/** The package server's answer to an app query: result code, the apps, why it failed. */
public class LegacyAppRes {
    public int resultCode;
    public List<LegacyAppInfo> data;
    public String rpcFailDes;
}
