package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table: pay signing pages. Each path maps to its page under the app's default scheme and host (empty
 * scheme and host); pages are named by class so that a page not in the build only fails when
 * opened.
 */
public class UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform_pay/sign", "com.cytavel.allpay.sign.activity.PlatformSignUrlActivity", false);
        handler.register("", "", "/zhima/apso/success", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/zhima/apso/cancel", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/settlebalance/sign/success", "com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity", false);
        handler.register("", "", "/sign", "com.cytavel.allpay.sign.SignAndGrantActivity", false);
        handler.register("", "", "/paysign/success", "com.cytavel.allpay.sign.SignAndGrantActivity", false);
        handler.register("", "", "/paysign/fail", "com.cytavel.allpay.sign.SignAndGrantActivity", false);
        handler.register("", "", "/web_sign_ali", "com.cytavel.allpay.sign.SignAndGrantActivity", false);
    }
}
