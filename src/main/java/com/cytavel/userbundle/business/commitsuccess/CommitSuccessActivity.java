/*
 * Shows a configurable success page after a submission, plus an optional ad block. Callers go
 * through start, which fills SuccessParams with the balance-withdrawal defaults, or through
 * startWithParams. The params travel as a Serializable intent extra, and initViews reads them back
 * under the same key to set or hide each text, the image and the top bar title. Without params,
 * the layout's own content stays. The ad view and its title are shown on load and hidden on
 * failure.
 */
package com.cytavel.userbundle.business.commitsuccess;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;

public class CommitSuccessActivity extends BaseBackActivity {

    /**
     * Shared key between startWithParams and initViews; changing one side alone loses the params.
     */
    private static final String EXTRA_SUCCESS_PARAMS = "successParams";

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_commit_success;
    }

    private HBContainerAdView adView;
    private LinearLayout adTitleLayout;

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before loadAd2, which uses the fields it fills.
        bindViews();

        SuccessParams successParams = (SuccessParams) getIntent().getSerializableExtra(EXTRA_SUCCESS_PARAMS);
        if (successParams != null) {
            // Each text view is filled only when its string is non-empty and hidden otherwise; a
            // null string counts as empty.
            if (!TextUtils.isEmpty(successParams.getTitle())) {
                ((TextView)findViewById(R.id.tv_title)).setText(successParams.getTitle());
            } else {
                findViewById(R.id.tv_title).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(successParams.getConfirm())) {
                ((TextView)findViewById(R.id.tv_confirm)).setText(successParams.getConfirm());
            } else {
                findViewById(R.id.tv_confirm).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(successParams.getContent())) {
                ((TextView)findViewById(R.id.tv_content)).setText(successParams.getContent());
            } else {
                findViewById(R.id.tv_content).setVisibility(View.GONE);
            }
            // The int default is 0, so an image is set only when a resource id was given;
            // otherwise the layout image stays.
            if (successParams.getImageId() > 0) {
                ((ImageView)findViewById(R.id.iv_image)).setImageResource(successParams.getImageId());
            }
            if (!TextUtils.isEmpty(successParams.getTopBarTitle())) {
                showToast2(successParams.getTopBarTitle());
            } else {
                // An empty top bar title still goes through showToast2, with an empty string
                // instead of null.
                showToast2("");
            }
        }

        // The listener is set even when the confirm view was hidden above.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadAd2();
        UbtUtil.addPlatformPageView("APP_余额提现成功页",null);
    }

    private void bindViews() {
        adView = (HBContainerAdView) findViewById(R.id.resource_layout);
        adTitleLayout = (LinearLayout) findViewById(R.id.ad_title_lt);
    }

    private void loadAd2() {
        adView.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Returns early when no ad view was bound.
                if (adView == null) {
                    return;
                }
                adView.setVisibility(View.VISIBLE);
                adTitleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String errorMessage) {
                super.onAdFailedToLoad(errorCode, errorMessage);
                if (adView == null) {
                    return;
                }
                // A failed load hides the ad title together with the ad, so no empty header
                // remains.
                adView.setVisibility(View.GONE);
                adTitleLayout.setVisibility(View.GONE);
            }
        }).loadAd();
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    /**
     * Example: start(context) shows the default withdrawal-success title, tip, icon and confirm
     * text, using the same string for the top bar and the title.
     */
    public static void start (Context context) {
        SuccessParams successParams = new SuccessParams();
        successParams.setTopBarTitle(context.getString(R.string.user_string_commit_success));
        successParams.setTitle(context.getString(R.string.user_string_commit_success));
        successParams.setContent(context.getString(R.string.user_string_balance_commit_success_tip));
        successParams.setImageId(R.drawable.icon_commit_success);
        successParams.setConfirm(context.getString(R.string.user_string_commit_success_confirm));
        startWithParams(context, successParams);
    }

    public static void startWithParams (Context context, SuccessParams successParams) {
        Intent intent = new Intent(context, CommitSuccessActivity.class);
        intent.putExtra(EXTRA_SUCCESS_PARAMS, successParams);
        context.startActivity(intent);
    }
}
