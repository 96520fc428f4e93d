/*
 * Reports share failures through a LocalBroadcastManager broadcast with action
 * Constant.RECEIVER_ACTION_SHARE and errorCode and shareType extras. withNotifyError wraps this in
 * an RxJava error Consumer for doOnError, so a failed image load becomes a failure broadcast.
 */
package com.talrelia.ckshare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.ckshare.Constant;

import io.reactivex.functions.Consumer;

public class ShareResNotify {

    public static void notifyFailed(Context context, int shareType) {
        // A failure without a specific code is sent with errorCode -1.
        notifyFailed(context, shareType, -1);
    }

    public static void notifyFailed(Context context, int shareType, int errorCode) {
        Intent intent = new Intent();
        intent.setAction(Constant.RECEIVER_ACTION_SHARE);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("shareType", shareType);
        // Local broadcasts stay inside the app process, so receivers must register with this same
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static Consumer<Throwable> withNotifyError(final Context context, final int shareType) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The broadcast is sent only when context is an Activity that is not finishing.
                // With any other Context the consumer does nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        ShareResNotify.notifyFailed(context, shareType);
                    }
                }
            }
        };
    }
}
