/*
 * Contract between the manual bike-number screen and its presenter. The view shows loading,
 * not-found, states and the scan result. The presenter stores the typed number, checks a number
 * against the server and opens the lock from the stored check result. The STATE constants are the
 * values passed to ManualView.setState.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.platform.scan.kernal.view.ScanPageView;

public interface ManualContract extends PresenterLifecycle {

    int STATE_RESET = 0;
    int STATE_FAILED = 1;
    int STATE_NORMAL = 2;
    /**
     * Used in place of STATE_NORMAL when the found bike's type equals CheckBikeNo.TYPE_TAB_SCENIC.
     */
    int STATE_SCENIC = 21;


    interface ManualView extends MvpView, AlertView, ContextView, AlertView2, ActivityView, ScanPageView {
        void setState(int state);

        /**
         * 设置这次车辆扫码结果
         *
         * @param resultCode 结果码
         * @param data       携带参数
         */
        void setResult(int resultCode, Intent data);

        void showNotFound();

        void onManualSuccess();
    }


    /**
     * The stored value is passed to openLock when a check finishes with submitOnCheck set.
     */
    void setInputNo(String inputNo);

    void setSubmitOnCheck(boolean submitOnCheck);

    void reset();

    void checkBikeNo(String code);

    /**
     * Reads the result of the last successful checkBikeNo, so it is meant to be called after that
     * check.
     */
    void openLock(String bikeNo);
}
