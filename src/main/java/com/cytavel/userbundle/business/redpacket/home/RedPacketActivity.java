/*
 * Sends the user straight on to the wallet balance page: initViews opens the routed path with a
 * fromPage extra of redPacket and then finishes this activity at once.
 */
package com.cytavel.userbundle.business.redpacket.home;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.router.Router;

public class RedPacketActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, RedPacketActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int submitFeedBack() {
        return -1;
    }


    @Override
    protected void initViews() {
        super.initViews();
        Router.createPathRequest(RedPacketActivity.this, "/wallet_balance/v2")
                .putExtra("fromPage", "redPacket").start();
        // Finishing right after the route starts keeps this empty screen off the back stack.
        finish();
    }
}
