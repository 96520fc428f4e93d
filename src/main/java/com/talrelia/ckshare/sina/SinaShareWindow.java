/*
 * Reads the app id, ShareInfo and share type from its launching intent, runs SinaShareCore with
 * itself as host, and turns the Weibo response into a local broadcast before closing. A response
 * may come with the creating intent or later through onNewIntent; both go to onResponse, which
 * broadcasts a mapped code and finishes. finish is overridden so every close, including those made
 * by SinaShareCore, runs without animation.
 */
package com.talrelia.ckshare.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.ckshare.Constant;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.ShareUtils;
import com.talrelia.ckshare.intf.INotSupportListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 新浪微博分享临时窗口 (用于处理onActivityResult回调）
 */
public class SinaShareWindow extends Activity implements INotSupportListener, IWeiboHandler.Response {

    private int count;
    /**
     * Posts the delayed close after a non-zero result in onActivityResult; the pending callback is
     * removed in onDestroy.
     */
    private Handler mHandler = new Handler();
    private SinaShareCore sinaShareCore;
    private ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ShareUtils.tintStatusBar(this); //set status background
        super.onCreate(savedInstanceState);

        String sinaAppId = getIntent().getStringExtra("sinaAppId");
        shareInfo = getIntent().getParcelableExtra("shareInfo");
        // A missing shareType gives -1, which share ignores, so the window stays open until a
        // response or result closes it.
        int type = getIntent().getIntExtra("shareType", -1);
        sinaShareCore = new SinaShareCore(this, sinaAppId);
        // The launching intent is also handed to the SDK, so a response carried by it reaches
        // onResponse.
        sinaShareCore.setSinaResponse(getIntent(), this);
        sinaShareCore.setiNotSupportListener(this);
        sinaShareCore.setShareInfo(shareInfo);
        sinaShareCore.share(type);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result delivered later to this existing instance is forwarded to the same handler.
        sinaShareCore.setSinaResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // errCode 0, 1 and 2 are broadcast as 0, -2 and -1; any other code, or a null
            // response, broadcasts nothing, but the window finishes either way.
            switch (baseResp.errCode) {
                case 0:
                    sendReceiver(0);
                    break;
                case 1:
                    sendReceiver(-2);
                    break;
                case 2:
                    sendReceiver(-1);
                    break;
            }
        }
        finish();
    }

    private void sendReceiver(int code) {
        Intent intent = new Intent();
        intent.setAction(Constant.RECEIVER_ACTION_SHARE);
        // The broadcast always carries shareType 3, whatever type was shared, along with the
        // mapped errorCode.
        intent.putExtra("shareType", 3);
        intent.putExtra("errorCode", code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 765 is handled: result 0 closes at once, while any other result closes
        // after a 1000 ms delay.
        if (requestCode == 765) {
            if (resultCode == 0) {
                close();
            } else {
                mHandler.postDelayed(closeRunnable, 1000);
            }
        }
    }

    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    /**
     * The isFinishing check keeps finish from running twice when both the immediate and the
     * delayed close paths fire.
     */
    private void close() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed close so it cannot run after the activity is destroyed.
        mHandler.removeCallbacks(closeRunnable);
    }

    @Override
    public void onNotSupport() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the exit animation for every finish call.
        overridePendingTransition(0, 0);
    }
}
