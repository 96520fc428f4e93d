package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback;

/**
 * Presenter contract for account deletion: verification, submission, reason reporting and state
 * reset.
 */
public interface AccountDeletionPresenter extends PresenterLifecycle {
    void requestVerification(String bikeNo, String activityId, int titleType, DeleteAccountCallback callback);

    /**
     * Paged version of requestVerification for unfinished trips, with an extra identities value
     * and page number and size.
     */
    void requestVerificationPaged(String bikeNo, String activityId, String identities, int unCompletedTripPageNo, int unCompletedTripPageSize, DeleteAccountCallback callback);

    void submitDeletion(String identifyToken, String cancellationReason);

    void submitDeletionReason(String cause, String selectReason, String reason);

    void clearDeletionState();

    interface AccountDeletionView extends ContextView, AlertView2, ActivityView {
        /**
         * Shows an error message string on the deletion screen.
         */
        void showErrorMessage(String message);

    }
}
