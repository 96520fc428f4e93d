/*
 * Acts as a pass-through activity. The intent's data URI supplies the request,
 * UserThirdAuthManager runs it with this activity as context, and the activity ends itself on
 * every outcome. That includes a missing platform and any exception thrown while starting.
 */
package com.cytavel.userbundle.business.ThirdAuth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.utils.ActivityUtils;
import com.cytavel.userbundle.business.ThirdAuth.callback.ThirdAuthListenerAdapter;
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager;

import java.util.HashMap;

//从跳转链接中取出参数发起授权，回调后直接关闭
public class UserThirdAuthBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // beforeCreate is called ahead of super.onCreate, and handleAuthRedirect runs only after
        // both.
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        handleAuthRedirect();
    }

    private void handleAuthRedirect() {
        try {
            // A launch without data leaves uri null, so the next line throws and the catch block
            // finishes the activity.
            Uri uri = getIntent().getData();
            String redirectUrl = uri.getQueryParameter("redirectUrl");
            String platform = uri.getQueryParameter("platform");
            // Without a platform nothing starts and the activity closes at once; redirectUrl may
            // be null and is passed as is.
            if (!TextUtils.isEmpty(platform)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("platform", platform);
                params.put("redirectUrl", redirectUrl);

                UserThirdAuthManager userThirdAuthManager = new UserThirdAuthManager(this);
                userThirdAuthManager.authorizeWithParams(params, new ThirdAuthListenerAdapter() {
                    @Override
                    public void onResult(String result) {
                        super.onResult(result);
                        // The guard is false only when the activity is both finishing and
                        // destroyed, so a callback arriving while it is still finishing calls
                        // finish again.
                        if (!isFinishing() || !isDestroyed()) {
                            finish();
                        }
                    }

                    @Override
                    public void onAuthFinished(Integer code, String message) {
                        super.onAuthFinished(code, message);
                        if (!isFinishing() || !isDestroyed()) {
                            finish();
                        }
                    }

                    @Override
                    public void onAuthFailed(Integer code, String message) {
                        super.onAuthFailed(code, message);
                        if (!isFinishing() || !isDestroyed()) {
                            finish();
                        }
                    }
                });
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }
}
