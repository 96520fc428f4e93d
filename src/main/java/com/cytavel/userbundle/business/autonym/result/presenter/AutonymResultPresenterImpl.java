/*
 * Decides what the result screen shows and where its buttons lead. loadResult stores the launch
 * choices and paints the first state. It then either trusts the caller's result or asks AutonymApi
 * for the current status, in which case handleResult repaints the screen. The stored autonymFast
 * and certResult later steer both retry actions, and onDestroy clears the activity and view
 * references.
 */
package com.cytavel.userbundle.business.autonym.result.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.gateway.ServiceFactory2;

public class AutonymResultPresenterImpl extends TokenInvalidPresenter implements AutonymResultPresenter {
    private Activity activity;
    private AutonymResultView view;
    private boolean autonymFast;
    private int certResult;
    private String title;

    public AutonymResultPresenterImpl(Activity activity, AutonymResultView view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
    }


    @Override
    public void loadResult(int result, int certResult, boolean checkAutonymResult, boolean autonymFast, String title, String failedReason) {
        // autonymFast and certResult are kept for onRetryUpload and onReAuth; title is kept for
        // repainting after the status lookup.
        this.autonymFast = autonymFast;
        this.title = title;
        this.certResult = certResult;

        if (checkAutonymResult) {
            // The caller's result is shown at once, so the checking or failure layout is visible
            // while the lookup is pending.
            view.showResult(result, title);

            // Results are delivered on the main thread because handleResult updates views, and the
            // subscription is wrapped by the base presenter's autoDispose.
            ServiceFactory2.create(AutonymApi.class).getAutonymResult(new AutonymResultAction()).observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose()).subscribe(new ApiObserver<AutonymResult>(this) {
                public void onResult(AutonymResult data) {
                    super.onApiSuccess(data);
                    handleResult(data);
                }

                // onApiSuccess forwards to onResult, which runs the base success handling before
                // handleResult, so both run for each successful response.
                @Override
                public void onApiSuccess(AutonymResult apiResult) {
                    onResult(apiResult);
                }
            });
        } else {
            view.showResult(result, title);
            // Without a lookup, only a failure (3) gets extra text. That text is failedReason from
            // the Intent, passed to showFailReason, which also chooses the action labels.
            if (result == 3) {
                view.showFailReason(failedReason);
            }

        }
    }

    private void handleResult(AutonymResult data) {
        // Status 3 with cause "x" shows the fail-reason string formatted with "x". Status 3 with
        // an empty cause hides the reason. Status 0 closes the flow. Status 2 only repaints the
        // checking layout.
        int result = data.getStatus();

        view.showResult(result, title);

        if (result == 3) {
            if (TextUtils.isEmpty(data.getCause())) {
                view.showReason(null);
            } else {
                view.showReason(getString(R.string.autonym_result_fail_reason, data.getCause()));
            }
        } else if (result == 0) {
            // Receivers of this local broadcast get EXTRA_AUTONYM_RESULT set to 1; then every
            // screen in ActivityStack, this one included, is finished.
            Intent intent = new Intent("com.cytavel.userbundle.autonym.result");
            intent.putExtra(AutonymResultActivity.EXTRA_AUTONYM_RESULT, 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            ActivityStack.getInstance().finishAll();
        }
    }

    @Override
    public void onRetryUpload() {
        // When autonymFast is false, no screen is started and the result screen just closes.
        // Otherwise, certResult 0 opens AutonymFastActivity and any other value opens
        // AutonymStatusActivity.
        if (autonymFast) {
            if (certResult == 0) {
                AutonymFastActivity.start(context);
            } else {
                AutonymStatusActivity.start(context, null);
            }
        }

        view.finish();
    }

    @Override
    public void onReAuth() {
        // Uses the same routing as onRetryUpload, reached from the re-auth label that appears for
        // code 2017.
        if (autonymFast) {
            if (certResult == 0) {
                AutonymFastActivity.start(context);
            } else {
                AutonymStatusActivity.start(context, null);
            }
        }

        view.finish();
    }


    @Override
    public void onAssociatedAccount() {
        String h5Url = buildAuthUrl();
        // context is inherited from the base presenter; when it is null the tap opens nothing.
        if (context != null) {
            UrlRouter.create(context).setUrl(h5Url).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        view = null;
    }

    private String buildAuthUrl() {
        String env = GatewayConfig.getInstance().getEnv();
        StringBuilder builder = new StringBuilder();
        builder.append("https://m.cityride.example/AppAuthH5/");
        // Any environment other than "pro" adds its name as a path segment. For env "dev", the
        // result is the base address, then "dev/", then the fixed accounts page path; for "pro",
        // the segment is left out.
        if (!"pro".equals(env)){
            builder.append(env)
                    .append("/");
        }
        builder.append("latest/index.html#/accounts/");
        return builder.toString();
    }
}
