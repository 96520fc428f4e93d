/*
 * Builds the callback links that SignAndGrantActivity matches, each as the configured scheme path
 * plus a fixed suffix. When no components or scheme config are registered the base is empty, so
 * successUrl(), for example, returns just "/paysign/success".
 */
package com.cytavel.allpay.sign;

import com.cytavel.allpay.init.PayComponents;
import com.cytavel.allpay.init.PayComponentsHolder;
import com.cytavel.allpay.init.SchemePayConfig;

/**
 * 签约回调的 scheme 地址
 */
public class SignSchemeUrls {

  private static String schemeBase() {
    PayComponents components = PayComponentsHolder.INSTANCE.getComponents();
    if (components != null) {
      SchemePayConfig schemeConfig = components.getSchemeConfig();
      if (schemeConfig != null) {
        return schemeConfig.getSchemePath();
      }
    }
    return "";
  }

  public static String successUrl() {
    return schemeBase() + "/paysign/success";
  }

  public static String failUrl() {
    return schemeBase() + "/paysign/fail";
  }

  public static String webSignUrl() {
    return schemeBase() + "/web_sign_ali";
  }

  public static String signUrl() {
    return schemeBase() + "/sign";
  }
}
