package com.cytavel.user.service.services.account.check;

import android.content.Context;

import com.cytavel.user.service.services.account.check.callback.CheckResultCallback;

/**
 * Checks the user's funds account (account and certification status, frozen refunds) for another
 * module; the result or the error comes through the callback.
 */
public interface FundsInfoChecker {

    void checkFunds(Context context, CheckResultCallback callback);
}
