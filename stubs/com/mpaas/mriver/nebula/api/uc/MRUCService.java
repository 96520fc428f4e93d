// Stand-in for com.mpaas.mriver.nebula.api.uc.MRUCService of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.uc;

import android.content.Context;

/** The UC web kernel: this build ships no UC bundle, pages use Android's web view. */
public final class MRUCService {
    private static final MRUCService INSTANCE = new MRUCService();
    /** Whether the UC kernel said it finished starting (never, without a UC bundle). */
    public static volatile boolean ucReady;

    public static MRUCService getInstance() {
        return INSTANCE;
    }

    public boolean hasUCBundle() {
        return false;
    }

    public boolean init(Context context, boolean sync) {
        return false;
    }
}
