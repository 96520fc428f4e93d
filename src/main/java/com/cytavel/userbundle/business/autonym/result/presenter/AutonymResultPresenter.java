/*
 * Defines the contract between the identity result screen and its presenter. The screen calls
 * loadResult once with its launch extras and forwards button taps. The presenter drives the screen
 * only through AutonymResultView.
 */
package com.cytavel.userbundle.business.autonym.result.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

public interface AutonymResultPresenter extends PresenterLifecycle {
    void loadResult(int result, int certResult, boolean checkAutonymResult, boolean fast, String title, String failedReason);
    void onRetryUpload();

    void onReAuth();

    void onAssociatedAccount();

    interface AutonymResultView extends ContextView, AlertView2 {
        void showResult(int result, String title);

        void showReason(String reason);

        void showFailReason(String failReason);

        /**
         * finish and setResult match Activity methods, so an Activity implementing this view
         * already provides them.
         */
        void finish();
        void setResult(int resultCode);
        void setResult(int resultCode, Intent data);
    }
}
