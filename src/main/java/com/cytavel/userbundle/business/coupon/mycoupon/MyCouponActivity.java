/*
 * Acts as a pass-through entry for the coupon list: initViews logs the intent and pushes a
 * platform coupon event through the home page service when one is registered. It then forwards the
 * same intent, with its extras and data, to MyCouponAndCardActivity when the data URI has
 * hasCard=1, or to MyCouponActivityV3 otherwise, and finishes itself.
 */
package com.cytavel.userbundle.business.coupon.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.HomePageEventSender;
import com.cytavel.userbundle.business.coupon.ridecardv2.page.MyCouponAndCardActivity;

import java.util.Objects;

public class MyCouponActivity extends BaseActivity {

    public static final String MARKET_WALLET_PAGE = "market_wallet_couponlist";

    private static final String EXTRA_VALID = "valid";
    public static final String EXTRA_TAB_NAME = "tabname";

    /**
     * The valid flag is only put into the extras here; because initViews forwards the whole
     * intent, the target activity receives it.
     */
    public static void launch(Context context, boolean valid) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra(EXTRA_VALID, valid);
        context.startActivity(intent);
    }

    /**
     * Returns 0 where the other activities in this package return their layout resource.
     */
    @Override protected int submitFeedBack() {
        return 0;
    }


    @Override protected void initViews() {
        super.initViews();
        Logger2.log("MyCoupon", "intent" + getIntent().toString());

        sendPlatformCouponEvent();
        Uri data = getIntent().getData();
        // Objects.equals turns a missing hasCard parameter (null) into false, so a URI without
        // hasCard=1, or no URI at all, goes to MyCouponActivityV3.
        if (data != null && Objects.equals(data.getQueryParameter("hasCard"), "1")) {
            // setClass changes the incoming intent itself, so the extras and data URI go along
            // unchanged.
            startActivity(getIntent().setClass(this, MyCouponAndCardActivity.class));
        } else {
            startActivity(getIntent().setClass(this, MyCouponActivityV3.class));
        }

        finish();
    }

    private void sendPlatformCouponEvent() {
        // The service lookup may give null, and in that case no event is sent and forwarding still
        // goes ahead.
        HomePageEventSender sender = Router.getService(HomePageEventSender.class);
        if (sender != null) {
            sender.push(this, "APP_platformcoupon", null);
        }
    }

    @Override protected boolean shouldSetupStatusBar() {
        return true;
    }

}
