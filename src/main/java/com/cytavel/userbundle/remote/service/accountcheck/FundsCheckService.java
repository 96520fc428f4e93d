/*
 * Checks the account's funds state by loading the user account through UserAccountLoader and
 * reducing it to the three fields of FundsInfoRemote. The success and error paths both report to
 * the single CheckResultCallback. A null callback turns both paths into no-ops while the load
 * itself still runs.
 */
package com.cytavel.userbundle.remote.service.accountcheck;

import android.content.Context;

import com.cytavel.platform.accountinfo.callback.ErrorCallback;
import com.cytavel.platform.accountinfo.callback.SuccessCallback2;
import com.cytavel.platform.accountinfo.useraccount.UserAccountLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.user.service.services.account.check.FundsInfoChecker;
import com.cytavel.user.service.services.account.check.callback.CheckResultCallback;
import com.cytavel.user.service.services.account.check.model.FundsInfoRemote;

public class FundsCheckService implements FundsInfoChecker {
    @Override
    public void checkFunds(Context context, final CheckResultCallback callback) {
        UserAccountLoader.INSTANCE.load(context, new SuccessCallback2<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo userAccountInfo) {
                if (callback != null) {
                    // A null account is reported as a successful load carrying a null
                    // FundsInfoRemote rather than as an error, so callers must null-check the
                    // result.
                    FundsInfoRemote fundsInfoRemote = null;
                    if (userAccountInfo != null) {
                        fundsInfoRemote = new FundsInfoRemote();
                        fundsInfoRemote.setAccountStatus(userAccountInfo.getAccountStatus());
                        fundsInfoRemote.setCertStatus(userAccountInfo.getCertStatus());
                        fundsInfoRemote.setFreezeReturnFault(userAccountInfo.getFreezeReturnFault());
                    }
                    callback.onFundsInfoLoaded(fundsInfoRemote);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(int code, String s) {
                if (callback != null) {
                    // The loader's error code and message are passed through unchanged.
                    callback.onCheckError(code, s);
                }
            }
        });
    }
}
