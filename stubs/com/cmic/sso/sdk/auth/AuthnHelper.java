// Stand-in for com.cmic.sso.sdk.auth.AuthnHelper of the carrier's one-tap login SDK, which no
// registry serves. Without the SDK the carrier can't be asked: every request answers the SDK's
// "failed" code (no token, no number), unless a test has set the next answer itself through
// setNextResultForTest; the network type tells the operator from the SIM, as the real one does.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    /** The SDK's code for "request failed, no answer from the carrier". */
    public static final String CODE_FAILED = "200025";

    private static volatile AuthnHelper instance;
    private static boolean debugMode;

    private static JSONObject nextResultForTest;

    private final Context context;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static AuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthnHelper.class) {
                if (instance == null) {
                    instance = new AuthnHelper(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** For tests only: the answer of the next phone-info or login request; null goes back to failing. */
    public static synchronized void setNextResultForTest(JSONObject result) {
        nextResultForTest = result;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answerFailed(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answerFailed(listener);
    }

    /** operatortype: 1 mobile, 2 unicom, 3 telecom, 0 unknown; networktype 0 none. */
    public JSONObject getNetworkType(Context context) {
        JSONObject result = new JSONObject();
        String operator = "0";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = tm == null ? null : tm.getSimOperator();
            if (sim != null) {
                switch (sim) {
                    case "46000": case "46002": case "46004": case "46007": case "46008":
                        operator = "1";
                        break;
                    case "46001": case "46006": case "46009":
                        operator = "2";
                        break;
                    case "46003": case "46005": case "46011":
                        operator = "3";
                        break;
                    default:
                        break;
                }
            }
            result.put("operatortype", operator);
            result.put("networktype", "0");
        } catch (JSONException | RuntimeException ignore) {
        }
        return result;
    }

    private void answerFailed(TokenListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject forTest;
        synchronized (AuthnHelper.class) {
            forTest = nextResultForTest;
            nextResultForTest = null;
        }
        if (forTest != null) {
            listener.onGetTokenComplete(forTest);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_FAILED);
            result.put("desc", "carrier login SDK not present");
        } catch (JSONException ignore) {
        }
        listener.onGetTokenComplete(result);
    }
}
