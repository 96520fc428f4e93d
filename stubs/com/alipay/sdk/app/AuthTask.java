// Stand-in for com.alipay.sdk.app.AuthTask of the wallet app's SDK, which no registry serves.
// Without the real SDK nothing is authorised: authV2 answers "4000" (failed) unless a test has set
// the next answer through PayTask.setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> forTest = PayTask.takeResultForTest();
        if (forTest != null) {
            return new HashMap<>(forTest);
        }
        return PayTask.unpaid();
    }
}
