/*
 * Runs an Alipay auth request through PayTask.payV2 on a new background thread. The result map is
 * then posted to a Handler, which wraps it in an AliAuthResultModel and reports success or failure
 * to the listener. The constructor's context must be an Activity, because it is cast for PayTask.
 * A listener set before the result arrives receives it; if none is set, the result is dropped.
 */
package com.cytavel.aliauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cytavel.aliauth.model.IAuthGrantListener;
import com.cytavel.aliauth.model.entity.AliAuthResultModel;
import com.cytavel.aliauth.model.entity.AuthOrderInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 通过支付宝完成授权
 */
public class AliAuthManager {

    /**
     * Tags the result message so handleMessage ignores any other message.
     */
    private static final int AUTH_MSG_WHAT = 1002;
    private static final String RESULT_SUCCESS_CODE = "9000";
    private Context context;
    private AuthResultHandler resultHandler;
    private IAuthGrantListener grantListener;

    public AliAuthManager(Context context) {
        this.context = context;
        // The Handler binds to the constructing thread's Looper, so results are delivered on that
        // thread, and construction needs a Looper there.
        resultHandler = new AuthResultHandler(context);
    }

    public void startAuth(AuthOrderInfo authOrderInfo) {
        if (authOrderInfo == null) {
            return;
        }

        // payV2 blocks until Alipay returns, which is why it runs off the calling thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(authOrderInfo.getOrderInfo(), false);

                Message msg = new Message();
                msg.what = AUTH_MSG_WHAT;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        // Each call starts a fresh thread, and each result arrives as its own message.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    
    private class AuthResultHandler extends Handler {
        /**
         * Only a weak reference is kept, so a pending message does not hold the context alive. A
         * collected context suppresses the callback.
         */
        private WeakReference<Context> contextRef;

        AuthResultHandler(Context context){
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AUTH_MSG_WHAT) {

                try {
                    // The cast expects msg.obj to be the payV2 map. Any exception from parsing or
                    // from the listener is caught and printed, and then no further callback fires.
                    AliAuthResultModel result = new AliAuthResultModel((Map<String, String>) msg.obj, true);
                    String resultStatus = result.getResultStatus();

                    if (contextRef.get() != null) {
                        if (grantListener != null) {
                            // resultStatus 为9000则代表授权成功
                            if (TextUtils.equals(resultStatus, RESULT_SUCCESS_CODE)) {
                                grantListener.grantSuccess(result);
                            } else {
                                grantListener.grantFail(result);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    public void setGrantListener(IAuthGrantListener grantListener) {
        this.grantListener = grantListener;
    }
}
