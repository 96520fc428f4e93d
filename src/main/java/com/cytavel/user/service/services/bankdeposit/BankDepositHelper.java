package com.cytavel.user.service.services.bankdeposit;

import android.content.Context;

/**
 * Entry point for the bank deposit flow; one call checks states and routes, the other handles
 * returning from the deposit page.
 */
public interface BankDepositHelper {

    /**
     * 判断开通保证金的状态，检查账户是否已开通，检查是否已资质审核通过；
     * 账户已开通，资质审核中，跳转进度页面；
     * 账户已开通，资质审核通过，出开通成功弹框，弹框点击跳转织女星；
     * 账户未开通，资质已审核通过，直接跳转织女星；
     * 否则，提示开通，点击开通跳转织女星；
     */
    void checkBankDepositStates(Context context, ResultCallback resultCallback);

    /**
     * 从织女星跳转回来时，需要内部封装跳转织女星的逻辑，如刷新接口，弹框等
     * @param context
     * @param bankDepositUpState upState为1，银行已打款
     * @param accountJumpState 2为一进入展示仪式感充值弹窗
     */
    void gotoBankDepositPage(Context context, String bankDepositUpState, String accountJumpState);

}
