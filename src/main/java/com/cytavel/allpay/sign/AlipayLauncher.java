/*
 * Builds an Alipay deep link from a prefix plus caller data and opens it with an ACTION_VIEW
 * intent. The three public entry points differ only in the prefix they pass to launchAlipay. When
 * AlipayUtils2 reports that Alipay is missing, the whole link is URL-encoded and appended to a web
 * page address instead, so its own '?' and '&' stay inside one outer query value.
 */
package com.cytavel.allpay.sign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.allpay.utils.AlipayUtils2;

public class AlipayLauncher {

    private static final String ALIPAY_URL_PREFIX = "alipays://platformapi/startapp?appId=60000157&url=";
    private static final String SIGN_PARAMS_URL_PREFIX = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";
    private static final String WEB_FALLBACK_URL = "https://d.alipay.com/i/index.htm?iframeSrc=";
    private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    public static void openAlipayUrl(Context context, String signData) {
        launchAlipay(context, signData, ALIPAY_URL_PREFIX);
    }

    public static void openAlipayRaw(Context context, String rawUrl) {
        launchAlipay(context, rawUrl, "");
    }

    public static void openAlipaySignParams(Context context, String signParams) {
        launchAlipay(context, signParams, SIGN_PARAMS_URL_PREFIX);
    }

    private static void launchAlipay(Context context, String data, String urlPrefix) {
        // The data is appended without any encoding. openAlipayRaw passes an empty prefix, so its
        // argument must already be a complete link.
        String fullUrl = urlPrefix + data;
        if (AlipayUtils2.isAlipayInstalled(context)) {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
            );
        } else {
            String fallbackUrl = WEB_FALLBACK_URL + Uri.encode(fullUrl);
            Uri uri = Uri.parse(fallbackUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
