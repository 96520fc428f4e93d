/*
 * Holds one process-wide CheckPhoneCallback in a static field. PhoneVerifyPresenter notifies it
 * after a successful code check and clears it in onDestroy. Setting it again replaces the earlier
 * callback.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.callback;

import com.cytavel.user.service.services.account.check.callback.CheckPhoneCallback;

public class CheckResultHolder {

    public static CheckPhoneCallback result;

    public static void setResult(CheckPhoneCallback result) {
        CheckResultHolder.result = result;
    }

    public static void clearResult() {
        CheckResultHolder.result = null;
    }

    public static CheckPhoneCallback getResult() {
        return result;
    }
}
