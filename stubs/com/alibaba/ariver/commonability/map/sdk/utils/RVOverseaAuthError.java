// Stand-in for com.alibaba.ariver.commonability.map.sdk.utils.RVOverseaAuthError of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.utils;

/** The map SDK refused its key outside the mainland (oversea authentication failed). */
public class RVOverseaAuthError extends Error {
    public RVOverseaAuthError() {
        super("oversea auth error");
    }
}
