/*
 * Drives an agreement-signing flow. checkNeedToSign queries the deposit service with the current
 * location codes and, if signing is required, shows a dialog holding the agreement image. Agreeing
 * starts an authorization grant whose auth code is sent to the sign-and-certification endpoint,
 * and that result goes to Callback2. Disagreeing, or no signing being needed, ends the flow
 * through the other callback methods. Requests are observed on the main thread and tied to the
 * presenter lifecycle with autoDispose, and onDestroy closes an open dialog. setSignCallback must
 * come before checkNeedToSign, because the result handlers call signCallback without a null check.
 */
package com.cytavel.userbundle.business.deposit.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hello.rover.R;
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.userbundle.business.deposit.model.DepositService;
import com.cytavel.userbundle.business.deposit.model.api.SignAndCertificationAction;
import com.cytavel.userbundle.business.deposit.model.entity.NeedToSignResult;
import com.cytavel.userbundle.business.deposit.model.entity.SignAndCertificationResult;
import com.cytavel.userbundle.business.deposit.model.fetch.NeedToSignAction;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.url.JourneyUrlUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SignPresenter extends BasePresenter implements SignContract {

    private AlertView2 loadingView;
    /**
     * Same value as SignContract.SIGN_TYPE_CARD (1002); compared with signType to pick the
     * card-page click events.
     */
    private final static int CARD_SIGN_TYPE = 1002;
    private Dialog signDialog;
    /**
     * The last result from checkNeedToSign. The agree button reads its auth info, so it must be
     * set before the dialog appears.
     */
    private NeedToSignResult needToSignResult;
    private SignContract.Callback2 signCallback;
    /**
     * The type passed to the latest checkNeedToSign call; the dialog buttons read it only to
     * choose which click events to log.
     */
    private int signType;

    public SignPresenter(Context context, AlertView2 alertView, ContextView contextView) {
        super(context, contextView);
        loadingView = alertView;
        errorMessageView = contextView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to a host that is being
        // destroyed.
        if (signDialog != null && signDialog.isShowing()) {
            signDialog.dismiss();
        }
    }

    @Override
    public void setSignCallback(SignContract.Callback2 callback) {
        this.signCallback = callback;
    }

    @Override
    public void checkNeedToSign(int signType) {
        // Stored before the request so that the dialog buttons later see the type from this call.
        this.signType = signType;
        loadingView.showLoading();
        NeedToSignAction action = new NeedToSignAction();
        action.setAdCode(LocationManager.getInstance().getAdCode2());
        action.setCityCode(LocationManager.getInstance().getCityCode2());

        ServiceFactory2.create(DepositService.class).needToSign(action).observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose()).subscribe(new ApiObserver<NeedToSignResult>(this) {

            @Override
            public void onApiSuccess(NeedToSignResult data) {
                handleNeedToSignResult(data);
            }


            // Loading is hidden first on every success. A null result then ends the flow with no
            // callback invoked.
            void handleNeedToSignResult(final NeedToSignResult needToSignResult) {
                loadingView.hideLoading();
                SignPresenter.this.needToSignResult = needToSignResult;
                if (SignPresenter.this.needToSignResult != null) {
                    if (SignPresenter.this.needToSignResult.isNeedToSign()) {
                        showAgreementDialog(SignPresenter.this.needToSignResult.getSignPic());
                    } else {
                        signCallback.onNoSignNeeded();
                    }
                }
            }


        });
    }

    private void showAgreementDialog(String url) {
        UbtUtil.addPageView("App_信用文明骑行约定弹窗", "单车", null);
        View dialogView = View.inflate(context, R.layout.user_dialog_civilized_ride_bike, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(dialogView);
        // A dialog that is still showing is kept; otherwise a new one is built around the view
        // just inflated.
        if (signDialog == null || !signDialog.isShowing()) {
            signDialog = builder.create();
        }
        // the dialog is shown only once the agreement image has loaded
        Glide.with(context).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide continue with its default
                        // handling, so the image is still set into protocol_iv.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        signDialog.show();
                        // After show(), the width is set to 80% of the screen, so 1080 px gives
                        // 864. context must be an Activity for this cast.
                        WindowManager.LayoutParams layoutParams = signDialog.getWindow().getAttributes();
                        layoutParams.width = (int) (DensityUtils.getScreenWidth((Activity) context) * 0.8f);
                        signDialog.getWindow().setAttributes(layoutParams);
                        // A transparent window background leaves only the inflated layout's own
                        // background visible.
                        signDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        return false;
                    }

                }).into((ImageView) dialogView.findViewById(R.id.protocol_iv));
        dialogView.findViewById(R.id.ride_protocol_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the agreement text as a web page resolved from a fixed query.
                WebStarter.start(context, JourneyUrlUtils.resolveH5Url("guid=582c43a9da9a4a9c929d38358583411c"));
            }
        });
        dialogView.findViewById(R.id.disagree_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The click events depend on the sign type. Any other type logs nothing but still
                // dismisses the dialog and reports disagreement.
                if (SIGN_TYPE_CIVILIZED == signType) {
                    UbtUtil.addClickBtn("App_信用文明骑行约定弹窗", "App_不同意", "单车", null);
                    UbtUtil.addClickBtn("APP_获取用车资格页", "APP_不同意签约文明骑行", "文明骑行签约", null);
                } else if (CARD_SIGN_TYPE == signType) {
                    UbtUtil.addClickBtn("APP_骑行卡购买页", "APP_不同意签约文明骑行", "文明骑行签约", null);
                }
                signDialog.dismiss();
                signCallback.onDisagree();
            }
        });
        dialogView.findViewById(R.id.agree_tv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (SIGN_TYPE_CIVILIZED == signType) {
                    UbtUtil.addClickBtn("App_信用文明骑行约定弹窗", "App_同意", "单车", null);
                    UbtUtil.addClickBtn("APP_获取用车资格页", "APP_同意签约文明骑行", "文明骑行签约", null);
                } else if (CARD_SIGN_TYPE == signType) {
                    UbtUtil.addClickBtn("APP_骑行卡购买页", "APP_同意签约文明骑行", "文明骑行签约", null);
                }
                // The grant starts only if a result is stored, and the dialog is dismissed either
                // way. The flow then continues in startAuthGrant's listener.
                if (needToSignResult != null) {
                    startAuthGrant(needToSignResult.getAuthInfo());
                }
                signDialog.dismiss();
            }
        });
    }


    /**
     * Sends the auth code with the current location codes. On success it hides loading and passes
     * the result directly to signCallback.
     */
    private void signAndCertify(String code, String code_type) {
        loadingView.showLoading();
        SignAndCertificationAction action = new SignAndCertificationAction();
        action.setAdCode(LocationManager.getInstance().getAdCode2());
        action.setCityCode(LocationManager.getInstance().getCityCode2());
        action.setCode(code);

        ServiceFactory2.create(DepositService.class).signAndCertification(action).observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose()).subscribe(new ApiObserver<SignAndCertificationResult>(this) {

            @Override
            public void onApiSuccess(SignAndCertificationResult data) {
                handleSignResult(data);
            }


            void handleSignResult(final SignAndCertificationResult result) {
                loadingView.hideLoading();
                signCallback.onSignSuccess(result);
            }

        });
    }

    /**
     * Wraps the server-provided auth info in an AuthOrderInfo and starts the grant request. On
     * success the grant's auth code is forwarded to signAndCertify.
     */
    private void startAuthGrant(String authInfo) {
        AuthOrderInfo authOrderInfo = new AuthOrderInfo();
        authOrderInfo.setOrderInfo(authInfo);
        AliAuthAgentGrantStatus authGrantStatus = new AliAuthAgentGrantStatus(context);
        authGrantStatus.startGrantAuthRequest(authOrderInfo, new IAuthGrantListener() {
            @Override
            public void grantSuccess(AliAuthResultModel aliAuthResultModel) {
                signAndCertify(aliAuthResultModel.getAuthCode(), "62");
            }

            @Override
            public void grantFail(AliAuthResultModel aliAuthResultModel) {
            }
        });
    }
}
