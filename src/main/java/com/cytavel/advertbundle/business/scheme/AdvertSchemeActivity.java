/*
 * Picks the screen to open for an incoming scheme link by its path. The activity center path opens
 * the message list, a reward video path opens the reward ad loader, and the ad preview path opens
 * the preview screen.
 */
package com.cytavel.advertbundle.business.scheme;

import android.content.Intent;

import com.cytavel.advertbundle.business.messagelist.MineMessageActivity;
import com.cytavel.advertbundle.business.preview.HBAdsPreviewActivity;
import com.cytavel.advertbundle.business.scheme.routes.SchemeRouteConstants;
import com.cytavel.bundlelibrary.scheme.SchemeActivity;
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity;

public class AdvertSchemeActivity extends SchemeActivity {
    @Override
    public Intent createTargetIntent(String link, String queryParams) {
        // The checks run in order and the first match wins. When no path matches, the intent stays
        // null and null is returned to the caller.
        Intent intent = null;
        if (SchemeRouteConstants.activityCenterPath.equals(link)) {
            intent = new Intent(this, MineMessageActivity.class);
        } else if (RewardAdLoaderActivity.Companion.isRewardVideoPath(link)) {
            intent = RewardAdLoaderActivity.Companion.buildIntentFromUri(this, getIntent());
        } else if (SchemeRouteConstants.adPreviewPath.equals(link)) {
            intent = HBAdsPreviewActivity.Companion.buildIntent(this, getIntent());
        }
        return intent;
    }
}
