/*
 * Receives deep links, checks them against the scheme and host in SchemeUrls, and forwards valid
 * ones, finishing itself whether or not it forwards anything. onCreate calls handleIntent, which
 * drops links with no data, another scheme or host, or an empty path. A valid link either
 * relaunches the app with the whole link in a Bundle or goes to startTargetActivity, which opens
 * the intent the subclass builds in createTargetIntent.
 */
package com.cytavel.bundlelibrary.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.allpay.utils.ActivityUtils;
import com.cytavel.publicbundle.util.DeviceUtils2;

public abstract class SchemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    private void handleIntent() {
        Intent schemeIntent = getIntent();
        Uri data = schemeIntent.getData();
        if (data == null) {
            finish();
            return;
        }

        String scheme = data.getScheme();
        String host = data.getHost();

        if (!SchemeUrls.SCHEME.equals(scheme) ||
                !SchemeUrls.HOST.equals(host)) {
            finish();
            return;
        }

        String path = data.getPath();
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }

        String adSource = data.getQueryParameter("adSource");

        // A null top-activity name, or this class's own name, selects the relaunch branch below
        // instead of opening a target screen.
        String targetActivityName = DeviceUtils2.getTopActivityLegacy(this, false);

        String dad = data.getQueryParameter("dad");
        // Only the exact value "1" passes the link and strategy 101 to HBMobileAds; any other
        // value or a missing parameter leaves them untouched.
        if (dad != null && dad.equals("1")) {
            HBMobileAds.setSchemeUrl(data.toString());
            HBMobileAds.setStrategy(101);
        }

        if (targetActivityName == null || targetActivityName.equalsIgnoreCase(this.getClass().getName())) {
            //主进程没有启动， 先启动。
            Bundle bundle = new Bundle();
            bundle.putString(SchemeUrls.SCHEME_PATH_KEY, data.toString());
            DeviceUtils2.launchApp(this, this.getPackageName(), bundle);
        } else {
            //主进程已经启动， 启动对应的activity。
            startTargetActivity(path, adSource);
        }
        finish();
    }

    public void startTargetActivity(String targetActivityName, String adSource) {
        Intent outerIntent = createTargetIntent(targetActivityName, adSource);
        if (outerIntent == null) {
            return;
        }
        // setFlags replaces, rather than adds to, any flags the subclass put on the intent.
        outerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(outerIntent);
    }

    /**
     * Receives the URI path as targetActivityName; returning null makes startTargetActivity open
     * nothing.
     */
    public abstract Intent createTargetIntent(String targetActivityName, String adSource);

}
