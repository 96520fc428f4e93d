/*
 * Contract for asking whether the user must sign an agreement, with the outcome reported through
 * Callback2.
 */
package com.cytavel.userbundle.business.deposit.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.deposit.model.entity.SignAndCertificationResult;

public interface SignContract extends PresenterLifecycle {

    /**
     * Sign types passed to checkNeedToSign; the presenter uses them to choose which click events
     * to log.
     */
    int SIGN_TYPE_CIVILIZED = 1001;
    int SIGN_TYPE_CARD = 1002;

    void setSignCallback(SignContract.Callback2 callback);

    void checkNeedToSign(int signType);

    interface Callback2 {
        void onSignSuccess(SignAndCertificationResult result);

        void onDisagree();

        void onNoSignNeeded();
    }
}
