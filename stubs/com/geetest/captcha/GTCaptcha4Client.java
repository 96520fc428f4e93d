// Stand-in for the GeeTest CAPTCHA v4 Android SDK client (com.geetest.captcha.GTCaptcha4Client),
// which no registry serves here. The real client shows the vendor's web captcha; this one has no
// vendor page to show, so verifyWithCaptcha reports what the SDK reports when the user closes the
// captcha (error code -14460), on the main thread. cancel() drops a pending report.
package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private GTCaptcha4Config config;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private OnWebViewShowListener webViewShowListener;
    private Runnable pending;

    private GTCaptcha4Client(Context context) {
        this.context = context;
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client(context);
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        this.webViewShowListener = listener;
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (failureListener == null) {
                    return;
                }
                JSONObject error = new JSONObject();
                try {
                    error.put("code", "-14460");
                    error.put("msg", "captcha closed");
                    error.put("desc", new JSONObject().put("captchaId", captchaId == null ? "" : captchaId));
                } catch (JSONException ignored) {
                }
                failureListener.onFailure(error.toString());
            }
        };
        handler.post(pending);
        return this;
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
