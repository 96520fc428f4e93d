// Stand-in for com.alipay.sdk.app.PayTask of the wallet app's payment SDK, which no registry serves.
// Without the real SDK no payment can be made: every call answers unpaid ("4000", failed), unless a
// test has set the next answer itself through setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_FAILED = "4000";

    private static Map<String, String> nextResultForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the answer of the next payV2 call; null goes back to the unpaid answer. */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResultForTest = result;
    }

    static synchronized Map<String, String> takeResultForTest() {
        Map<String, String> result = nextResultForTest;
        nextResultForTest = null;
        return result;
    }

    /** Pays (or authorises) the signed order string; answers with resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> forTest = takeResultForTest();
        if (forTest != null) {
            return new HashMap<>(forTest);
        }
        return unpaid();
    }

    /** Version of the SDK; the stand-in has none. */
    public String getVersion() {
        return "";
    }

    static Map<String, String> unpaid() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("result", "");
        result.put("memo", "payment SDK not present");
        return result;
    }
}
