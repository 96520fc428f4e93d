/*
 * Hosts an Alipay sign or unsign flow. The static launchers pack a Bundle with isSign, type and
 * optional extras, store the caller's Callback in a static field and start this activity. In
 * initViews the activity picks a presenter from the type extra. It then either handles a return
 * deep link found in its data URI and finishes, or asks the presenter to sign or unsign.
 * Presenters report outcomes by fetching the static Callback through onAdvertFinished, so a later
 * launch replaces the callback of an earlier one.
 */
package com.cytavel.userbundle.business.zmsign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.zmsign.presenter.SignContract;
import com.cytavel.userbundle.business.zmsign.presenter.SignPresenter;
import com.cytavel.userbundle.business.zmsign.presenter.RideCardSignPresenter;

import java.text.MessageFormat;

public class SignActivity extends BaseActivity implements SignContract.SignView {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_RIDE_CARD = 1;
    private SignContract presenter;
    /**
     * Shared by all instances. It is set by launch and read by presenters through
     * onAdvertFinished, is never cleared here, and is overwritten by the next launch.
     */
    private static Callback callback;

    /**
     * No withtype extra is added, so initViews passes a null scene to sign2 or unsign.
     */
    public static void startSign(Context context, boolean sign, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_NORMAL);
        launchSign(sign, context, bundle, callback);
    }

    /**
     * Puts isSign and the withtype scene itself and calls launch directly, skipping launchSign.
     * createPresenter reads only the type extra, not the presenter entry.
     */
    public static void startSignWithType(Context context, boolean sign, String withType, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("presenter", SignPresenter.class);
        bundle.putBoolean("isSign", sign);
        bundle.putInt("type", TYPE_NORMAL);
        bundle.putString("withtype", withType);
        launch(context, bundle, callback);
    }

    /**
     * 骑行卡自动续费签约
     *
     * @param bundle 使用Bundle buildRideCardArgs 方法构建一些必要的参数
     */
    public static void startRideCardSign(Context context, boolean sign, Bundle bundle, Callback callback) {
        // A null bundle is replaced so the type can still be stored. RideCardSignPresenter then
        // reads null for every missing field.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("type", TYPE_RIDE_CARD);
        launchSign(sign, context, bundle, callback);
    }

    /**
     * These keys must match the ones RideCardSignPresenter.requestSign reads from the intent.
     */
    public static Bundle buildRideCardArgs(String amount, String cardInfoGuid, String packageId, String rideCardDiscountId) {
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("cardInfoGuid", cardInfoGuid);
        bundle.putString("packageId", packageId);
        bundle.putString("rideCardDiscountId", rideCardDiscountId);
        return bundle;
    }

    /**
     * isSign is put before putAll, so an isSign key already in the given bundle overrides the sign
     * argument.
     */
    public static void launchSign(boolean sign, Context context, Bundle bundle, Callback callback) {
        Bundle args = new Bundle();
        args.putBoolean("isSign", sign);
        if (bundle != null) {
            args.putAll(bundle);
        }
        launch(context, args, callback);
    }

    public static void launch(Context context, Bundle bundle, Callback signCallback) {
        // The callback is stored before the activity starts, so the presenter can reach it once
        // initViews runs.
        callback = signCallback;
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The presenter must exist before handleSchemeUrl, because the deep-link branches call
        // notifyResult on it.
        presenter = createPresenter();
        onBusinessFragmentReady(presenter);

        // A return deep link only reports the outcome and closes the activity, so no new sign
        // request is sent.
        if (handleSchemeUrl()) {
            finish();
            return;
        }

        // A missing isSign extra defaults to false, which means unsign.
        boolean sign = getIntent().getBooleanExtra("isSign", false);
        String withType = getIntent().getStringExtra("withtype");
        if (sign) {
            presenter.sign2(withType);
        } else {
            presenter.unsign(withType);
        }
    }

    private boolean handleSchemeUrl() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String schemeUrl = MessageFormat.format("{0}://{1}{2}", uri.getScheme(), uri.getHost(), uri.getPath());
            if (SignContract.SIGN_URL.equalsIgnoreCase(schemeUrl)) {
                String status = uri.getQueryParameter("status");
                String code = uri.getQueryParameter("code");
                // Success needs both status NORMAL and code 10000, compared case-insensitively.
                // Anything else, including absent parameters, is reported as an ALI_PAY failure.
                if ("NORMAL".equalsIgnoreCase(status) && "10000".equalsIgnoreCase(code)) {
                    presenter.notifyResult(true);
                } else {
                    presenter.notifyResult(false, Callback.FailureType.ALI_PAY);
                }
                return true;
            } else if (SignContract.PAY_SIGN_SUCCESS_URL.equalsIgnoreCase(schemeUrl)) {
                presenter.notifyResult(true);
                return true;
            } else if (SignContract.PAY_SIGN_FAIL_URL.equalsIgnoreCase(schemeUrl)) {
                presenter.notifyResult(false, Callback.FailureType.ALI_PAY);
                return true;
            }
        }
        // A data URI matching none of the three links falls through to the normal sign or unsign
        // request.
        return false;
    }

    private SignContract createPresenter() {
        // Any unknown type value falls back to SignPresenter, the same as TYPE_NORMAL.
        int type = getIntent().getIntExtra("type", TYPE_NORMAL);
        if (type == TYPE_NORMAL) {
            return new SignPresenter(this, this);
        } else if (type == TYPE_RIDE_CARD) {
            return new RideCardSignPresenter(this, this);
        }
        return new SignPresenter(this, this);
    }

    @Override
    public Callback onAdvertFinished() {
        // Returns null when the launch supplied no callback, in which case notifyResult reports
        // nothing.
        return callback;
    }

    @Override
    protected int submitFeedBack() {
        return 0;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    /**
     * FailureType tells whether Alipay sent back a failed result (ALI_PAY) or the backend request
     * failed (SERVER).
     */
    public interface Callback {

        void onSuccess();

        void onFailure(FailureType type);

        enum FailureType {
            /**
             * 支付宝签约 失败
             */
            ALI_PAY,
            SERVER
        }
    }
}
