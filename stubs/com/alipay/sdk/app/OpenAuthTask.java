// Stand-in for com.alipay.sdk.app.OpenAuthTask of the wallet app's SDK (sign a deduct contract or
// authorise through the wallet app), which no registry serves. Without the SDK nothing is signed:
// the callback gets NOT_INSTALLED unless a test has set the next answer through setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {

    public static final int OK = 9000;
    public static final int NOT_INSTALLED = 4001;
    public static final int SYS_ERR = 4000;

    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    private static Object[] nextResultForTest;

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: code, memo and bundle of the next execute; null goes back to "not signed". */
    public static synchronized void setNextResultForTest(Integer resultCode, String memo, Bundle bundle) {
        nextResultForTest = resultCode == null ? null : new Object[]{resultCode, memo, bundle};
    }

    private static synchronized Object[] takeResultForTest() {
        Object[] result = nextResultForTest;
        nextResultForTest = null;
        return result;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean isShowLoading) {
        if (callback == null) {
            return;
        }
        Object[] forTest = takeResultForTest();
        if (forTest != null) {
            callback.onResult((Integer) forTest[0], (String) forTest[1], (Bundle) forTest[2]);
            return;
        }
        callback.onResult(NOT_INSTALLED, "wallet app SDK not present", null);
    }
}
