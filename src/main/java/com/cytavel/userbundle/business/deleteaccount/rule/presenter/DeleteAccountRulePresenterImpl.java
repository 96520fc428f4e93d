/*
 * Drives the account deletion rules screen by asking the server whether the account may be
 * deleted. On success it shows a retention ad before moving to DeleteAccountActivity, or goes
 * there directly when ads are unsupported or one was already shown. On failure it routes by the
 * returned intercept list to a logoff web page, to DeleteAccountFailureActivity, or to the
 * inherited onFailed handling. It also fetches a logoff hint from remote config, shows it and
 * caches it in preferences. The view field is cleared in onDestroy, so asynchronous callbacks
 * check isDestroy or view before touching it.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.ads.adapters.IAdsInfoAdapter;
import com.cytavel.ads.widget.insert.AdInsertEventListener;
import com.cytavel.ads.widget.insert.HBInsertAdView;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.router.Router;
import com.cytavel.userbundle.business.account.model.entity.UserDeleteCheckBean;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckInitAction;
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData;
import com.cytavel.userbundle.business.deleteaccount.tracking.DeleteAccountTracker;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;
import com.cytavel.userbundle.business.setting.flags.SettingFlags;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.utils.ExperimentChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeleteAccountRulePresenterImpl extends TokenInvalidPresenter implements DeleteAccountRulePresenter {

    /**
     * Set only once the retention ad dialog has been shown, so later successful checks in this
     * presenter skip the ad; a failed ad load leaves it false, so the next check tries the ad
     * again.
     */
    private boolean adShown = false;
    /**
     * Kept in this class so onDestroy can null it; the ad listener callbacks rely on that null
     * check because they can fire after the screen is gone.
     */
    private DeleteAccountRuleView view;

    public DeleteAccountRulePresenterImpl(Context context, DeleteAccountRuleView view) {
        super(context, view);
        this.view = view;
    }


    @Override
    public void checkDeleteAccount() {
        // Every callback path that gets past its isDestroy guard hides this loading state again.
        view.showLoading();
        // Results are observed on the main thread because both handlers update the view and start
        // activities.
        ServiceFactory2.INSTANCE
                .create(DeleteAccountApi.class)
                .initDeleteCheck(new DeleteAccountCheckInitAction(true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiCallback<UserDeleteCheckBean>() {
                    @Override
                    public void onApiSuccess(UserDeleteCheckBean model) {
                        onCheckSuccess(model);
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg, UserDeleteCheckBean model) {
                        onCheckFailed(errCode, errMsg, model);
                    }

                    public void onCheckSuccess(UserDeleteCheckBean model) {
                        // The base success handling runs even when the screen is already
                        // destroyed; only the view work after it is skipped.
                        super.onApiSuccess(model);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        showDeleteAccountAd();
                    }

                    public void onCheckFailed(int errCode, String errMsg, UserDeleteCheckBean model) {
                        super.onApiFailed(errCode, errMsg);
                        if (isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // A failure with a non-empty intercept list is routed by its codes, while
                        // a null model, a null list or an empty list falls back to the inherited
                        // onFailed with the error code and message.
                        if (model != null && model.getInterceptList() != null && !model.getInterceptList().isEmpty()) {
                            if (isBlockedByIntercept(model.getInterceptList())) {
                                // 3003/3116/3101004：跳转注销页面
                                UrlRouter.with(DeleteAccountRulePresenterImpl.this.context)
                                        .open(buildLogoffUrl())
                                        .start();
                            } else {
                                // Copied into an ArrayList because putSerializable needs a
                                // Serializable value, and the List type returned by the model does
                                // not guarantee one.
                                ArrayList<DeleteAccountCheckData> intercepts = new ArrayList<>(model.getInterceptList());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("interceptList", intercepts);
                                DeleteAccountFailureActivity.start(DeleteAccountRulePresenterImpl.this.context, bundle);
                            }
                        } else {
                            onFailed(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Builds the logoff-intercept page address from the gateway environment: for env "pro" nothing
     * is inserted, while for env "test" the path gets "test/" just before "latest".
     */
    private static String buildLogoffUrl() {
        String env = GatewayConfig.getInstance().getEnv();
        return "https://m.mobility.example/AppUserH5/" + (!"pro".equals(env) ? (env + "/") : "") + "latest/index.html#/logoff-asset-intercept";
    }

    /**
     * 实验开启且包含3003、3116、3101004，则跳转注销页，未命中/没有以上code 继续展示拦截页
     */
    private boolean isBlockedByIntercept(List<DeleteAccountCheckData> interceptList) {
        // The && short-circuits, so a null or empty list returns false without consulting the
        // experiment at all.
        boolean experimentEnabled = interceptList != null && !interceptList.isEmpty() &&
                ExperimentChecker.INSTANCE.isExperimentEnabled(
                        context,
                        "202502181552562003",
                        "202502181552562093",
                        "202502181552562106"
                );
        if (!experimentEnabled) {
            return false;
        }

        // Any single listed code is enough: a list holding an unlisted code followed by 3116
        // returns true on the second item, while a list of only unlisted codes returns false and
        // the caller shows the failure page.
        for (DeleteAccountCheckData item : interceptList) {
            int code = item.getCode();
            if (code == 3003 || code==3116 || code == 3101004) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Clearing view after the base teardown makes late ad callbacks see null instead of a
        // finished screen.
        super.onDestroy();
        this.view = null;
    }

    @Override
    public void loadLogoffHint() {
        // Only the userLogoffHint key is requested, and the same key is read back from the
        // returned configs map.
        UserConfigsApolloPlusAction action = new UserConfigsApolloPlusAction(new String[]{"userLogoffHint"});
        ServiceFactory2.INSTANCE.create(SetInfoService.class)
                .getUserConfigsApollo(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<UserConfigsApolloModel>() {
                    // Only success is overridden here; nothing in this class reacts to a failed
                    // config request.
                    @Override
                    public void onApiSuccess(UserConfigsApolloModel model) {
                        onConfigsLoaded(model);
                    }

                    public void onConfigsLoaded(UserConfigsApolloModel model) {
                        super.onApiSuccess(model);
                        if (isDestroy()) {
                            return;
                        }
                        if (model != null && model.getConfigs() != null) {
                            Object logoffHint = model.getConfigs().get("userLogoffHint");
                            // A missing or non-string value is ignored, leaving both the view and
                            // the cached preference untouched.
                            if (logoffHint instanceof String) {
                                view.showLogoffHint((String) logoffHint);
                                // The shown hint is also stored under user_delete_account_info in
                                // the sp_user_delete_account_info preferences.
                                PreferenceHelper
                                        .getPreferences(context, "sp_user_delete_account_info")
                                        .putString("user_delete_account_info", (String) logoffHint);
                            }
                        }
                    }
                });
    }

    private void showDeleteAccountAd() {
        // The ad path runs only when SettingFlags allows it and no ad has been shown yet;
        // otherwise the user goes straight to DeleteAccountActivity.
        if (SettingFlags.INSTANCE.isSupported(context) && !this.adShown) {
            /**广告服务*/
            HBInsertAdView adView = new HBInsertAdView(context);
            adView.setAdUnitId("e4362db646c043c3bb0bd55c85a2590f");
            adView.setOnAdInsertEventListener(new AdInsertEventListener() {
                @Override
                public void onAdFailedToLoad(int code, String message) {
                    super.onAdFailedToLoad(code, message);

                    // A failed ad load still continues the flow to DeleteAccountActivity, unless
                    // the presenter was destroyed or the screen is finishing.
                    if (view == null) {
                        return;
                    }
                    if (view.isViewFinishing()) {
                        return;
                    }
                    DeleteAccountActivity.start(context);
                }

                @Override
                public void onAdSuccessToLoad(Dialog dialog) {
                    super.onAdSuccessToLoad(dialog);

                    if (view == null) {
                        return;
                    }
                    if (view.isViewFinishing()) {
                        return;
                    }
                    // The dialog is shown only for a live screen, and adShown is set after it so
                    // that a later check skips the ad.
                    dialog.show();

                    adShown = true;

                    DeleteAccountTracker.INSTANCE.trackRetainWindowExpose();
                }

                @Override
                public void onAdClicked(IAdsInfoAdapter adsInfoAdapter) {
                    super.onAdClicked(adsInfoAdapter);
                    if (view == null || context == null) {
                        return;
                    }
                    if (view.isViewFinishing()) {
                        return;
                    }
                    // The click's native info decides the route: action "1" continues deletion,
                    // action "2" with a non-empty link goes to the home path and then opens the
                    // link, and any other action or a missing map does nothing.
                    if (adsInfoAdapter != null) {
                        Map map = adsInfoAdapter.getCallNativeInfo();
                        if (map != null) {
                            // A missing action becomes the empty string, which matches neither
                            // branch below.
                            String action = map.get("action") == null ? "" : Objects.requireNonNull(map.get("action")).toString();
                            String url = "";
                            if ("1".equals(action)) {
                                DeleteAccountTracker.INSTANCE.trackRetainClick();
                                DeleteAccountActivity.start(context);
                            } else if ("2".equals(action)) {
                                if (map.get("link") != null) {
                                    url = Objects.requireNonNull(map.get("link")).toString();
                                }
                                if (!TextUtils.isEmpty(url)) {
                                    try {
                                        // Tracking runs before both navigations, so the click is
                                        // recorded even if one of them throws.
                                        DeleteAccountTracker.INSTANCE.trackRetainGoClick();
                                        Router.createPathRequest(context, "/app/home").start();
                                        UrlRouter.with(context).open(url).start();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            });
            // The outcome arrives later through the listener above; nothing else happens until one
            // of its callbacks fires.
            adView.loadAd();
        } else {
            DeleteAccountActivity.start(context);
        }
    }
}
