// Stand-in for com.mpaas.mriver.nebula.api.uc.MRUCInitCallback of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.uc;

/** Told when the UC kernel has started or failed to (code -1: the setup failed, -2: it could not be started). */
public interface MRUCInitCallback {
    void onSuccess();

    void onFailed(int code, String message);
}
