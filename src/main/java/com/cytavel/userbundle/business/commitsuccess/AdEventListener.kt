/*
 * Keeps the ad container and the activity's ad title row in step: both become visible when the ad
 * loads, and both are removed from layout when loading fails.
 */
package com.cytavel.userbundle.business.commitsuccess

import android.view.View
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.ads.widget.container.HBContainerAdView

class AdEventListener(val view: HBContainerAdView, val activity: TurnToWalletCommitSuccessActivity) : HBContainerAdView.OnHBContainerAdViewEventListener() {
    override fun onAdLoaded() {
        view.visibility = View.VISIBLE
        activity.findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.VISIBLE
    }

    override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
        view.visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.GONE
    }
}
