/*
 * Builds Alipay links from a fixed prefix plus a caller-supplied string and starts a VIEW intent
 * for them. Both public entry points go through openAlipay. It opens the app link directly when
 * the Alipay package is installed. Otherwise it wraps the whole link, URI-encoded, inside a web
 * page URL.
 */
package com.cytavel.userbundle.business.zmsign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.publicbundle.util.DeviceUtils2;

public class AlipayLauncher {

    private static final String ALIPAY_URL_PREFIX = "alipays://platformapi/startapp?appId=20000067&url=";
    private static final String ALIPAY_SIGN_PREFIX = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";
    private static final String ALIPAY_WEB_PREFIX = "https://d.alipay.com/i/index.htm?iframeSrc=";

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static void openAlipayUrl(Context context, String encodeUrl) {
        openAlipay(context, encodeUrl, ALIPAY_URL_PREFIX);
    }

    public static void openAlipaySign(Context context, String signUrl) {
        openAlipay(context, signUrl, ALIPAY_SIGN_PREFIX);
    }

    /**
     * The url is appended to the prefix unchanged. Only the web fallback encodes the full target,
     * so the target's own query (the url= or sign_params= value) stays inside the iframeSrc
     * parameter and is not split into extra parameters of the web URL.
     */
    private static void openAlipay(Context context, String url, String prefix) {
        String target = prefix + url;
        if (DeviceUtils2.isPackageInstalled(context, ALIPAY_PACKAGE)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            context.startActivity(intent);
        } else {
            // 未安装支付宝时通过网页打开
            String webAlipayUrl = ALIPAY_WEB_PREFIX + Uri.encode(target);
            Uri webUri = Uri.parse(webAlipayUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
            context.startActivity(intent);
        }
    }

}
