package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Route table: balance pages (PBRoute). Each path maps to its page under the app's default scheme and host (empty
 * scheme and host); pages are named by class so that a page not in the build only fails when
 * opened.
 */
public class UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0 implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/wallet_balance/v2", "com.cytavel.platform.balance.activity.BalanceMainActivity", false);
        handler.register("", "", "/business_wallet_balance", "com.cytavel.platform.balance.activity.BusinessBalanceMainActivity", false);
        handler.register("", "", "/balance_detail_list/v2", "com.cytavel.platform.balance.activity.BalanceDetailListActivity", false);
        handler.register("", "", "/balance_detail_info/v2", "com.cytavel.platform.balance.activity.BalanceDetailInfoActivity", false);
        handler.register("", "", "/withdraw_detail_list/v2", "com.cytavel.platform.balance.activity.WithdrawDetailListActivity", false);
        handler.register("", "", "/withdraw_detail_info/v2", "com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity", false);
        handler.register("", "", "/pb_bank_type_select/v2", "com.cytavel.platform.balance.activity.BankTypeSelectActivity", false);
        handler.register("", "", "/withdraw_add_bankaccount/v2", "com.cytavel.platform.balance.activity.AddBankAccountActivity", false);
        handler.register("", "", "/add_withdraw_account/v2", "com.cytavel.platform.balance.activity.AddWithdrawAccountActivity", false);
        handler.register("", "", "/withdraw_add_alipayaccount_manual/v2", "com.cytavel.platform.balance.activity.AddAliAccountManualActivity", false);
        handler.register("", "", "/withdraw_add_alipayaccount_main/v2", "com.cytavel.platform.balance.activity.AddAliAccountMainActivity", false);
        handler.register("", "", "/withdraw_alipayaccountinfo_confirm/v2", "com.cytavel.platform.balance.activity.AliAccountInfoConfirmActivity", false);
        handler.register("", "", "/bill_detail_list/v2", "com.cytavel.platform.balance.activity.BillDetailListActivity", false);
        handler.register("", "", "/bill_detail_info/v2", "com.cytavel.platform.balance.activity.BillDetailInfoActivity", false);
        handler.register("", "", "/balance_recharge_success/v2", "com.cytavel.platform.balance.activity.RechargeSuccessActivity", false);
        handler.register("", "", "/balance_recharge/v2", "com.cytavel.platform.balance.activity.RechargeMainActivity", false);
    }
}
