/*
 * Declares the contract for the account deletion flow: requesting verification, with a variant
 * that also takes an encrypted uid and a scenes value, submitting the deletion and its reason, and
 * clearing deletion state, along with the lifecycle hooks it inherits from PresenterLifecycle. Its
 * view adds showErrorMessage to the context, alert and activity capabilities it extends.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback;

public interface AccountDeletionPresenter extends PresenterLifecycle {
    void requestVerification(String mobile, String authToken, int token, DeleteAccountCallback listener);

    /**
     * requestVerification with the encrypted uid and a scenes value added.
     */
    void requestVerificationPaged(String mobile, String encryptUid, String authToken, int scenes, int token, DeleteAccountCallback listener);

    void submitDeletion(String mobile, String authToken);

    void submitDeletionReason(String mobile, String encryptUid, String authToken);

    void clearDeletionState();

    interface AccountDeletionView extends ContextView, AlertView2, ActivityView {
        void showErrorMessage(String message);

    }
}
