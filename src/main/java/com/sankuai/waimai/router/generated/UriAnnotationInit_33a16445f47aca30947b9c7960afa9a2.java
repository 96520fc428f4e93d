package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table: user scheme links (UserSchemeActivity dispatches by path). Each path maps to its page under the app's default scheme and host (empty
 * scheme and host); pages are named by class so that a page not in the build only fails when
 * opened.
 */
public class UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/red_packet", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/wallet", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/mine", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/find_account", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/suggestions", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/coupon", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/order_list", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/certification_input", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/change_phone_number", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/wallet_exchange", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/wallet_balance", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/deposit", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/deposit_manage", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/wallet_pay", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/wallet_pay_discount", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/wallet_detail", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/wallet_mycard", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/wallet_alipayWithhold", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/hello_life_house", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/hello_eshop_lifehouse", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/cancellation_account", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/openWeb", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
        handler.register("", "", "/open_wechat_mini_program", "com.cytavel.userbundle.business.scheme.UserSchemeActivity", false);
    }
}
