/*
 * Activity that hosts one QQ share. onCreate reads the app id, ShareInfo, Qzone flag and share
 * type from the Intent extras, then wires up a QQShareCore with this activity as both the SDK
 * IUiListener and the not-supported listener, and starts the share. The SDK result arrives in
 * onActivityResult and has to be forwarded to QQShareCore for the IUiListener callbacks to run.
 * Each outcome sends a local broadcast with errorCode 0 for success, -1 for error or -2 for
 * cancel, then closes without animation.
 */
package com.talrelia.ckshare.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.ckshare.Constant;
import com.talrelia.ckshare.ShareInfo;
import com.talrelia.ckshare.ShareUtils;
import com.talrelia.ckshare.intf.INotSupportListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享Window
 */
public class QQShareWindow extends Activity implements INotSupportListener, IUiListener {
    private QQShareCore qqShareCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ShareUtils.tintStatusBar(this);
        super.onCreate(savedInstanceState);

        String qqAppId = getIntent().getStringExtra("qqAppId");
        ShareInfo shareInfo = getIntent().getParcelableExtra("shareInfo");
        boolean isQzone = getIntent().getBooleanExtra("isQZone", false);
        // A missing shareType stays -1, and QQShareCore.share ignores that value.
        int shareType = getIntent().getIntExtra("shareType", -1);
        qqShareCore = new QQShareCore(this, qqAppId);
        qqShareCore.setShareInfo(shareInfo);
        qqShareCore.setiUiListener(this);
        qqShareCore.setiNotSupportListener(this);
        qqShareCore.share(isQzone, shareType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what triggers onComplete, onError and onCancel below through
        // Tencent.onActivityResultData.
        qqShareCore.handleResultData(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Object o) { //分享成功
        Intent intent = new Intent();
        intent.setAction(Constant.RECEIVER_ACTION_SHARE);
        intent.putExtra("errorCode", 0); //成功code返回0
        // shareType is always 2 in these result broadcasts, while QQShareCore's failure broadcasts
        // carry 3 or 4.
        intent.putExtra("shareType", 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onError(UiError uiError) {//分享失败
        Intent intent = new Intent();
        intent.setAction(Constant.RECEIVER_ACTION_SHARE);
        intent.putExtra("errorCode", -1);
        intent.putExtra("shareType", 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onCancel() {//分享取消
        Intent intent = new Intent();
        intent.setAction(Constant.RECEIVER_ACTION_SHARE);
        intent.putExtra("errorCode", -2);
        intent.putExtra("shareType", 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onWarning(int warn) { //不用理会

    }

    @Override
    public void onNotSupport() {
        // Closes without a broadcast; the toast has already been shown.
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the window close without a transition.
        overridePendingTransition(0, 0);
    }
}
