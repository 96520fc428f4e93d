/*
 * Shows the fixed success page after a red packet is cashed out, with tracking and an optional ad
 * block. The content text comes from an HTML string resource; tapping it opens the balance detail
 * list and closes this page, while the confirm button just closes it. The ad view and its title
 * are shown when an ad loads and hidden when it fails.
 */
package com.cytavel.userbundle.business.commitsuccess;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.router.Router;

public class RedPacketToCashCommitSuccessActivity extends BaseBackActivity {

    private HBContainerAdView adView;
    private LinearLayout adTitleLayout;

    @Override
    protected int submitFeedBack() {
        return R.layout.user_redpacket_to_cash_activity_commit_success;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before initAd, which sets a listener on adView.
        bindViews();
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvContent = findViewById(R.id.tv_content);
        // Html.fromHtml renders the markup in the string resource instead of showing the tags.
        tvContent.setText(Html.fromHtml(getString(R.string.cash_red_packet_title_commit_success_tip)));
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fromPage extra tells the detail list where it was opened from; finish then
                // removes this page so going back does not return to it.
                Router.createPathRequest(RedPacketToCashCommitSuccessActivity.this,"/balance_detail_list/v2")
                        .putExtra("fromPage","RedPacketToCashCommitSuccess").start();
                finish();
            }
        });
        initAd();
        UbtUtil.addPlatformPageView("APP_红包提现成功页",null);
    }

    private void initAd() {
        adView.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Both callbacks skip when no ad view was bound; otherwise the ad title follows
                // the ad view's visibility.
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
                adView.setVisibility(View.GONE);
                adTitleLayout.setVisibility(View.GONE);
            }
        }).loadAd();
    }

    private void bindViews() {
        adView = (HBContainerAdView) findViewById(R.id.resource_layout);
        adTitleLayout = (LinearLayout) findViewById(R.id.ad_title_lt);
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
     * Takes no parameters; all text comes from resources in initViews.
     */
    public static void start (Context context) {
       context.startActivity(new Intent(context, RedPacketToCashCommitSuccessActivity.class));
    }
}
