package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table: user account and wallet pages. Each path maps to its page under the app's default scheme and host (empty
 * scheme and host); pages are named by class so that a page not in the build only fails when
 * opened.
 */
public class UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/user_list/delete_account_rule", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity", false);
        handler.register("", "", "/user_list/delete_account_select", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity", false);
        handler.register("", "", "/user_list/delete_offline_account_rule", "com.cytavel.userbundle.business.deleteaccount.rule.OfflineDeleteAccountRuleActivity", false);
        handler.register("", "", "/user/cancellation", "com.cytavel.userbundle.business.account.cancel.AccountCancelActivity", false);
        handler.register("", "", "/ride_history_service", "com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity", false);
        handler.register("", "", "/member_center", "com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity", false);
        handler.register("", "", "/pfp_manage", "com.cytavel.userbundle.business.wallet.withhold.WithholdActivity", false);
        handler.register("", "", "/consumer/details", "com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity", false);
    }
}
