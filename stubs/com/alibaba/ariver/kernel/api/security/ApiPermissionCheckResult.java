// Stand-in for com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.security;

/** The answer of an API or URL permission check: allowed, not configured (the caller decides), or a denial with its code. */
public enum ApiPermissionCheckResult {
    ALLOW("0"),
    IGNORE("0"),
    DENY("1"),
    DENY_N22205("-22205");

    private final String mSignature;

    ApiPermissionCheckResult(String signature) {
        mSignature = signature;
    }

    /** The code a denial is reported with. */
    public String getSignature() {
        return mSignature;
    }
}
