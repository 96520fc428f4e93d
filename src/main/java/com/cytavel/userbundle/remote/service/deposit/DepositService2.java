/*
 * Thin adapter exposing this bundle's BankDepositHelper singleton through the shared interface of
 * the same simple name; both methods forward their arguments unchanged, so all query and page
 * logic lives in the helper.
 */
package com.cytavel.userbundle.remote.service.deposit;

import android.content.Context;

import com.cytavel.user.service.services.bankdeposit.ResultCallback;
import com.cytavel.userbundle.business.deposit.bank.BankDepositHelper;

public class DepositService2 implements com.cytavel.user.service.services.bankdeposit.BankDepositHelper {
    @Override
    public void checkBankDepositStates(Context context, ResultCallback resultCallback) {
        BankDepositHelper.Companion.getInstance().queryDepositInfo(context, resultCallback);
    }

    @Override
    public void gotoBankDepositPage(Context context, String channelId, String ext) {
        BankDepositHelper.Companion.getInstance().openDepositPage(context, channelId, ext);
    }
}
