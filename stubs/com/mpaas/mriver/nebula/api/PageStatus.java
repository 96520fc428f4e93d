// Stand-in for com.mpaas.mriver.nebula.api.PageStatus of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api;

/** A page's load status, as its render keeps it. */
public final class PageStatus {
    public static final int LOADING = 0;
    public static final int FINISHED = 1;
    public static final int ERROR = 2;

    private PageStatus() {
    }
}
