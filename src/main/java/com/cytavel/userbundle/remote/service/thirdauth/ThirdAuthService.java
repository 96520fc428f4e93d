/*
 * Runs a third-party authorisation through UserThirdAuthManager and relays the outcome to the
 * caller's ResultCallback. A missing, finishing or destroyed Activity, or params without a
 * "platform" entry, fail at once with code -1 and a message, and the manager is never created.
 * Results from the manager go through a wrapper that filters and rewrites them before they reach
 * the caller; a null caller callback is tolerated at every step.
 */
package com.cytavel.userbundle.remote.service.thirdauth;

import android.app.Activity;

import com.cytavel.user.service.services.thirdauth.ThirdAuthProvider;
import com.cytavel.user.service.services.thirdauth.callback.ResultCallback;
import com.cytavel.user.service.services.thirdauth.model.UserThirdAuthInfo;
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager;

import java.util.HashMap;

public class ThirdAuthService implements ThirdAuthProvider {

    @Override
    public void getThirdAuthInfo(Activity activity, HashMap<String, Object> hashMap, final ResultCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (callback != null) {
                callback.onAuthInfo(-1, "activity is invalid", null);
            }
            return;
        }

        // Only the presence of the "platform" key is checked, not its type or content.
        if (hashMap == null || hashMap.get("platform") == null) {
            if (callback != null) {
                callback.onAuthInfo(-1, "platform is null", null);
            }

            return;
        }

        UserThirdAuthManager userThirdAuthManager = new UserThirdAuthManager(activity);
        userThirdAuthManager.authorizeWithParams(hashMap, new ResultCallback() {
            @Override
            public void onResult(String s) {
                if (callback != null) {
                    callback.onResult(s);
                }
            }

            @Override
            public void onAuthInfo(Integer num, String s, UserThirdAuthInfo userThirdAuthInfo) {
                // A null code is dropped, so the caller hears nothing for it.
                if (callback == null || num == null) {
                    return;
                }

                // Code 0 passes through unchanged; code 450 is reported with a fixed message and
                // the auth info dropped; any other code, e.g. 1 with message "x", reaches the
                // caller as onResult("x").
                switch (num) {
                    case 0:
                        callback.onAuthInfo(num, s, userThirdAuthInfo);
                        break;
                    case 450:
                        callback.onAuthInfo(num, "未授权", null);
                        break;
                    default:
                        // Calls this wrapper's own onResult, which forwards to the caller only
                        // when the callback is non-null.
                        onResult(s);
                        break;
                }
            }
        });
    }
}
