// Stand-in for the mPaaS Nebula adapter API (com.mpaas.nebula.adapter.api), which no registry serves.
package com.mpaas.nebula.adapter.api;

import com.mpaas.mriver.nebula.api.uc.MRUCService;

/** Starts the UC web kernel; this build ships none, so the start reports failure. */
public final class MPUcCore {
    public interface UcInitCallback {
        void onInit(boolean success);
    }

    private MPUcCore() {
    }

    public static void initUc(UcInitCallback callback) {
        boolean ok = MRUCService.getInstance().hasUCBundle();
        if (callback != null) {
            callback.onInit(ok);
        }
    }
}
