/*
 * Runs the manual bike-number check. checkBikeNo shows loading, calls the server lookup and
 * delivers the reply on the main thread to handleCheckResult. A found bike is kept in checkResult;
 * with submitOnCheck it goes straight to openLock, otherwise the view gets the scenic or normal
 * state so the user can confirm. view is set to null on destroy, so each view call checks for null
 * first.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.platform.scan.internal.api.ApiFactory;
import com.cytavel.platform.scan.internal.api.ScanApi;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ManualPresenter extends TokenInvalidPresenter implements ManualContract {
    protected ManualView view;

    protected boolean checkPending;
    /**
     * Number sent in the last lookup; openLock passes it as the bike number, separate from the
     * typed inputNo.
     */
    protected String bikeNo;
    protected String inputNo;
    CheckBikeNo checkResult;
    private boolean submitOnCheck = false;

    public ManualPresenter(Context context, ManualView view) {
        super(context, view);
        this.view = view;
    }

    public void setInputNo(String inputNo) {
        this.inputNo = inputNo;
    }

    @Override
    public void setSubmitOnCheck(boolean submitOnCheck) {
        this.submitOnCheck = submitOnCheck;
    }

    public void reset() {
        if (null != view) {
            view.setState(STATE_RESET);
        }
        if (null != checkResult) {
            checkResult = null;
        }
    }

    @Override
    public void checkBikeNo(String code) {
        // Stored before the request so openLock later uses the number that was actually checked.
        this.bikeNo = code;
        if (null != view) {
            view.showLoading();
        }
        ApiFactory.createService(ScanApi.class)
                .checkBikeNo(new CheckBikeNoAction(bikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<CheckBikeNo>(this) {
                    @Override
                    public void onApiSuccess(CheckBikeNo response) {
                        onCheckResult(response);
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        onFailed(errCode, errMsg);
                    }

                    public void onCheckResult(CheckBikeNo response) {
                        handleCheckResult(response);
                    }
                });
    }

    public CheckBikeNo getCheckResult() {
        return checkResult;
    }

    protected void handleCheckResult(CheckBikeNo response) {
        if (null != view) {
            view.hideLoading();
        }
        // A null reply and status false are both treated as not found, and checkResult keeps its
        // earlier value.
        if (null == response || !response.isStatus()) {
            if (null != view) {
                view.showNotFound();
                view.setState(STATE_FAILED);
            }
            return;
        }
        // Saved before branching because openLock reads this field rather than taking the reply as
        // an argument.
        checkResult = response;
        // Calls this.openLock, so a subclass override runs here too.
        if (submitOnCheck){
            openLock(inputNo);
        }else if (null != view) {
            // Example: bikeType 31 gives STATE_SCENIC; types 1, 2 or 4 give STATE_NORMAL.
            if (CheckBikeNo.TYPE_TAB_SCENIC == response.getBikeType()) {
                view.setState(STATE_SCENIC);
            } else {
                view.setState(STATE_NORMAL);
            }
        }

    }


    @Override
    public void openLock(String inputNo) {
        // checkResult is not checked for null here.
        ScanResultHandler.handleManualResult(checkResult, bikeNo,view, inputNo);
        if (null != view) {
            view.onManualSuccess();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
