/*
 * Shared base for open-lock presenters. It holds the bike number and bike and park flags for
 * subclasses, and runs the remote ride-create transaction. It routes that transaction's response,
 * or an e-bike create activity result, to the abstract onFinish and onCreateFinish.
 * startCreateRide chooses the ebike or bike action from isElectricBike, so subclasses must set
 * that flag before calling it.
 */
package com.cytavel.bundlelibrary.business.scancode.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.business.scancode.presenter.model.CreateFinishResult;
import com.cytavel.bundlelibrary.business.scancode.presenter.model.EBikeCreateFinishResult;
import com.cytavel.transactorlibrary.RemoteAsyncInterface;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

public abstract class BaseOpenLockPresenter extends TokenInvalidPresenter
        implements BaseOpenLockView {

    /**
     * These three request codes are shared with subclasses, which match on them in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ENABLE_BLUETOOTH = 21;
    public static final int REQUEST_CODE_EBIKE_CREATE = 2000;
    public static final int REQUEST_CODE_CREATE_RIDE = 1001;

    protected String bikeNo;
    protected boolean isFinishOnResult;
    protected boolean isElectricBike;
    protected boolean isElectricPark;
    private static final String TAG = "BaseOpenLockPresenterIm";
    /**
     * Set in the constructor and cleared in onDestroy. startCreateRide dereferences it, so it must
     * not be called after destroy.
     */
    private BaseOpenLockView.BaseOpenLockScreen view;
    private int createModel;
    /**
     * Stored by setTabType and forwarded in every ride-create bundle.
     */
    private int tabType;

    public BaseOpenLockPresenter(final Context context, BaseOpenLockView.BaseOpenLockScreen view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    @Override
    public void setElectricPark(boolean electricPark) {
        this.isElectricPark = electricPark;
    }

    protected void startCreateRide(final String bikeNo, final int model) {
        view.showLoading();
        createModel = model;
        this.bikeNo = bikeNo;
        // The choice happens at call time. For example, the manual presenter sets isElectricBike
        // to true for lockType 2 just before calling, which selects the ebike action.
        final String actionName = isElectricBike ? "atlas.transaction.intent.action.ebike.rideCreate"
                : "atlas.transaction.intent.action.bike.rideCreate";

        remoteAsyncRequest(actionName,
                "ride.create",
                new BasePresenter.AsyncRemoteCallback() {
                    @Override
                    public void onResult(RemoteAsyncInterface transactor) {
                        // The remote side reads these keys: the create model, the bike number, a
                        // force flag that is always false, and the tab type.
                        Bundle bundle = new Bundle();
                        bundle.putInt("ride_create_model", model);
                        bundle.putString("ride_create_bikeno", bikeNo);
                        bundle.putBoolean("ride_create_force", false);
                        bundle.putInt("tabType", tabType);
                        transactor.execute(context, bundle, new IRemoteTransactor.IResponse() {
                            @Override
                            public void OnResponse(Bundle bundle) {
                                CreateFinishResult createFinishResult =
                                        (CreateFinishResult) bundle.getSerializable("createFinishResult");

                                // A missing result or one marked finished both end in onFinish.
                                // Only an unfinished result reaches onCreateFinish, which decides
                                // between success and error.
                                if (createFinishResult == null) {
                                    onFinish();
                                } else if (createFinishResult.isFinish()) {
                                    onFinish();
                                } else {
                                    onCreateFinish(createFinishResult);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_EBIKE_CREATE) {
            if (resultCode == Activity.RESULT_OK) {
                // The bundle is read under the "resule" extra key. If that bundle is missing, or
                // the result code is not OK, no callback runs.
                Bundle bundle = data.getBundleExtra("resule");
                if (bundle != null) {
                    EBikeCreateFinishResult createFinishResult =
                            (EBikeCreateFinishResult) bundle.getSerializable("createFinishResult");
                    // This applies the same rule as the remote response: null or finished goes to
                    // onFinish, and anything else goes to onCreateFinish.
                    if (createFinishResult == null || createFinishResult.isFinish()) {
                        onFinish();
                    } else {
                        onCreateFinish(createFinishResult);
                    }
                }
            }
        }
    }

    public abstract void onCreateFinish(CreateFinishResult createFinishResult);

    public abstract void onFinish();

    public abstract void onElectricParkFinish();
}
