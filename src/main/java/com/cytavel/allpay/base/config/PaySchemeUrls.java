/*
 * Builds the payment success and failure return URLs by appending fixed suffixes to the scheme
 * path of the globally registered pay components.
 */
package com.cytavel.allpay.base.config;

import com.cytavel.allpay.init.PayComponents;
import com.cytavel.allpay.init.PayComponentsHolder;
import com.cytavel.allpay.init.SchemePayConfig;

/**
 * 支付结果回调 URL 由 {@link SchemePayConfig} 中的 scheme path 拼接而成，
 * 组件或配置缺失时以空串作为前缀。
 */
public class PaySchemeUrls {

    private static String getSchemeBasePath() {
        PayComponents components = PayComponentsHolder.INSTANCE.getComponents();
        if (components == null) {
            return "";
        }

        SchemePayConfig schemeConfig = components.getSchemeConfig();
        return schemeConfig != null ? schemeConfig.getSchemePath() : "";
    }

    public static String getPaySuccessUrl() {
        return getSchemeBasePath() + "/paysign/success";
    }

    public static String getPayFailUrl() {
        return getSchemeBasePath() + "/paysign/fail";
    }
}
