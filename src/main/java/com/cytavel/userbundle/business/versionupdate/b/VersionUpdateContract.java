/*
 * Defines the contract between the version update screen and its presenter. View2 lists the
 * display operations the presenter drives, and the outer methods are the actions the screen
 * triggers.
 */
package com.cytavel.userbundle.business.versionupdate.b;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

public interface VersionUpdateContract extends PresenterLifecycle {

    interface View2 extends ContextView, AlertView2, ActivityView {

        void showDownloadProgress(int downloadingSize, int totalSize, int progress);

        void finish();

        void showUpdateDesc(String desc);

        void showSuggestUpdate(boolean suggestUpdate);

        void setCancelable(boolean cancelable);

        void showDownloading();

        void resetDownloadState();

        void showDownloadFailed();
    }

    /**
     * needCheck with a null result asks the presenter to fetch one; userInitiated marks a check
     * the user started.
     */
    void showCheckResult(VersionCheckResult checkResult, boolean needCheck, boolean userInitiated);

    void startDownload();

    void cancelUpdate();

    void installDownloadedApk();
}
