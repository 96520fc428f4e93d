/*
 * Implements the shared check service by handing each check to this bundle's verification screens
 * and helpers. For the phone and ID card checks, the callback is parked in a static holder before
 * the flow starts, because the presenter or activity that continues the work is not given the
 * callback directly. The SIM check is the exception and passes its callback straight through.
 */
package com.cytavel.userbundle.remote.service.accountcheck;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.CheckService;
import com.cytavel.user.service.services.account.check.callback.CheckPhoneCallback;
import com.cytavel.user.service.services.account.check.callback.IdCardCheckCallback;
import com.cytavel.user.service.services.account.check.callback.IdCardVerifyCallback;
import com.cytavel.user.service.services.account.check.callback.SimCheckCallback;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.checkholder.IdCardCheckHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.PhoneCaptchaPresenter;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.CheckResultHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.helper.PhoneVerifier;

public class AccountCheckFlow implements CheckService {
    @Override
    public void startCheckPhone(Activity activity, String s, CheckPhoneCallback callback) {
        PhoneCaptchaPresenter presenter = new PhoneCaptchaPresenter(activity);
        // Stored before the captcha starts so the result produced by the captcha flow already has
        // a listener to reach.
        CheckResultHolder.setResult(callback);
        presenter.startImageCaptcha(s);
    }

    @Override
    public void startCheckIdCard(Context context, String s, final IdCardVerifyCallback callback) {
        // The activity is started with only the context and the string, so the callback can reach
        // it only through this holder; it must be set before start.
        IdCardCheckHolder.setCallback(callback);
        UserIdCardVerifyActivity.start(context, s);
    }

    @Override
    public void startCheckIdCard(Context context, String s, IdCardCheckCallback callback) {
        // Same flow as the other overload, differing only in the callback type placed in the
        // holder.
        IdCardCheckHolder.setCallback(callback);
        UserIdCardVerifyActivity.start(context, s);
    }

    @Override
    public void checkPhoneBySimCard(Context context, String s, SimCheckCallback simCheckResultCallback) {
        PhoneVerifier.checkPhone(context, s, simCheckResultCallback);
    }
}
