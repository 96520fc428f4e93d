package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table: user pages (ServiceConstants paths). Each path maps to its page under the app's default scheme and host (empty
 * scheme and host); pages are named by class so that a page not in the build only fails when
 * opened.
 */
public class UriAnnotationInit_a4e5cc504cb2ac2f7e8cce4c46cf6795 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/user/login", "com.cytavel.userbundle.business.login.LoginActivity", false);
        handler.register("", "", "/user/autonymfast", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        handler.register("", "", "/user/redPacket", "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity", false);
        handler.register("", "", "/user/medalHome", "com.cytavel.userbundle.business.medal.home.MedalHomeActivity", false);
        handler.register("", "", "/user/medalDetail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false);
        handler.register("", "", "/user/myCoupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false);
        handler.register("", "", "/user/changeMobile", "com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity", false);
        handler.register("", "", "/user/findAccount", "com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity", false);
        handler.register("", "", "/user/userIdentityVerification", "com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity", false);
        handler.register("", "", "/user/thirdAuth", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity", false);
        handler.register("", "", "/user/thirdAuthBridge", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthBridgeActivity", false);
        handler.register("", "", "/user/message", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false);
        handler.register("", "", "/user/message/settings", "com.cytavel.userbundle.business.setting.messagesetting.MessageSettingActivityV2", false);
        // the feedback page for the link's business_type/business_name (no caller names this path)
        handler.register("", "", "/user/feedback", new com.cytavel.userbundle.business.feedback.FeedbackUriHandler(), false);
    }
}
