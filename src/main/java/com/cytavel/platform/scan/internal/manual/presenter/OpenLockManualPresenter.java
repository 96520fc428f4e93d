/*
 * Lock-opening presenter that routes a checked bike to a registered scan handler chosen by bike
 * type. openLock looks up a ScanTypeHandler with bikeType as the request code. If one with at
 * least one key exists, ScanDispatcher.routeManual gets the activity, that first key and the
 * checked number; otherwise it falls back to ScanResultHandler like the base class. Exceptions are
 * tracked and printed, not thrown.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.platform.scan.internal.api.ApiFactory;
import com.cytavel.platform.scan.internal.api.ScanApi;
import com.cytavel.platform.scan.internal.manual.BaseManualActivity;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.kernal.ScanDispatcher;
import com.cytavel.platform.scan.kernal.task.ScanRegistry;
import com.cytavel.platform.scan.kernal.handler.ScanTypeHandler;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 开锁专用
 */
public class OpenLockManualPresenter extends ManualPresenter {

    /**
     * Kept as the concrete activity because routeManual takes it; the same object reaches the base
     * as its Context.
     */
    private BaseManualActivity activity;

    public OpenLockManualPresenter(BaseManualActivity context, ManualView view) {

        super(context, view);
        this.activity = context;
    }

    @Override
    public void openLock(String inputNo) {
        try {
            // With no stored result nothing is routed, but onManualSuccess still runs.
            if (checkResult != null) {
                ScanTypeHandler scanTypeHandler = ScanRegistry.findAutoScanByRequestCode(checkResult.getBikeType());
                // The length check keeps getKeys()[0] in bounds. Example: a handler registered for
                // type 31 with keys routes using its first key; no handler, or an empty key array,
                // uses the base fallback.
                if (scanTypeHandler != null && scanTypeHandler.getKeys().length > 0)
                    ScanDispatcher.routeManual(activity, scanTypeHandler.getKeys()[0], bikeNo);
                else
                    ScanResultHandler.handleManualResult(checkResult, bikeNo, view, inputNo);
            }
            if (null != view) {
                view.onManualSuccess();
            }
        } catch (Exception e) {
            // An exception thrown before the success call skips onManualSuccess; its message is
            // sent as a custom event under "scan_exception".
            UbtTracker.getInstance().track(new CustomUbtEvent("PlatformOpenLockManualPresenterImp:" + e.getMessage(), "scan_exception"));
            e.printStackTrace();
        }
    }

    @Override
    public void checkBikeNo(String code) {
        // Same lookup as the base method; replies still pass through handleCheckResult, which
        // calls this class's openLock when submitOnCheck is set.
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


}
