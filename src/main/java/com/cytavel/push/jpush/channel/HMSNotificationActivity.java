/*
 * Handles a tapped push notification. It parses the JSON payload from the launching intent and
 * posts a local notification from its n_extras, on a channel chosen by rom_type. It then reports
 * the open to JPush and records click events through UbtUtil and PushTracker. An empty payload or
 * any exception is reported as a push error instead.
 */
package com.cytavel.push.jpush.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.push.PushTracker;
import com.cytavel.push.notification.PushNotificationHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class HMSNotificationActivity extends Activity {
    private static final String MSG_ID_KEY = "msg_id";
    private static final String ROM_TYPE_KEY = "rom_type";
    private static final String N_TITLE_KEY = "n_title";
    private static final String N_CONTENT_KEY = "n_content";
    private static final String N_EXTRAS_KEY = "n_extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity_hmsnotification);

        handleIntent();
    }

    private void handleIntent() {
        try {
            // the payload comes either as the intent data or as the "JMessageExtra" extra
            String extraStr = null;
            if (getIntent().getData() != null) {
                extraStr = getIntent().getData().toString();
            }
            // Extras are read only when the data is absent or turns into an empty string.
            if (TextUtils.isEmpty(extraStr) && getIntent().getExtras() != null) {
                extraStr = getIntent().getExtras().getString("JMessageExtra");
            }
            if (!TextUtils.isEmpty(extraStr)) {
                // A payload that is not a JSON object throws here, so the catch below reports the
                // error without the raw payload.
                JSONObject extrasJson = new JSONObject(extraStr);
                String msgId = extrasJson.optString(MSG_ID_KEY);
                // optInt gives 0 when the key is missing or not numeric, which selects the default
                // channel name; the byte cast keeps the low 8 bits, so 257 becomes 1.
                byte romType = (byte) extrasJson.optInt(ROM_TYPE_KEY);

                String n_extras = extrasJson.optString(N_EXTRAS_KEY);

                // optString returns an empty string for a missing n_extras, and that value is
                // passed on as is.
                PushNotificationHelper.sendNotification(HMSNotificationActivity.this, n_extras, getRomChannelName(romType));

                JPushInterface.reportNotificationOpened(HMSNotificationActivity.this, msgId, romType);

                HashMap<String, String> params = new HashMap<>();
                params.put("msgId", msgId);
                UbtUtil.addClickBtn("screen_opening", "app_jpush_click", "platform", params);

                HashMap<String, String> extras = new HashMap<>();
                extras.put("message_id", msgId);
                PushTracker.trackEvent(this, "user_push_click", extras);
                PushTracker.trackPushJump(HMSNotificationActivity.this, extraStr);

            } else {
                PushTracker.trackPushError(this, "handleOpenClick", extraStr, null);
            }
        } catch (Exception e) {
            PushTracker.trackPushError(this, "handleOpenClick", null, e.getMessage());
        } finally {
            // Runs after success, an empty payload or an exception alike, so finish() is called
            // whatever the outcome.
            finish();
        }
    }

    /**
     * Codes 1 to 6 have their own labels; any other code, including 0, gets the default.
     */
    private String getRomChannelName(byte romType) {
        String romTypeName;
        switch (romType) {
            case 1:
                romTypeName = "极光推送-XIAOMI";
                break;
            case 2:
                romTypeName = "极光推送-HUAWEI";
                break;
            case 3:
                romTypeName = "极光推送-MEIZU";
                break;
            case 4:
                romTypeName = "极光推送-OPPO";
                break;
            case 5:
                romTypeName = "极光推送-VIVO";
                break;
            case 6:
                romTypeName = "OPPO推送";
                break;
            default:
                romTypeName = "极光推送-JPUSH";
                break;
        }
        return romTypeName;
    }
}
