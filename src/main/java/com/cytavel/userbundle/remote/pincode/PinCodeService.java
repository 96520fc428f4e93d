/*
 * Adapts PinCodeController to a PinCodeChecker created lazily by the first checkPinCode call with
 * that call's activity. Later calls reuse it, even when they pass another activity. onStop
 * forwards to startPresenter and onDestroy to stopPresenter, and both do nothing before the first
 * check.
 */
package com.cytavel.userbundle.remote.pincode;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.user.service.services.pincode.PinCodeController;
import com.cytavel.userbundle.business.clip.PinCodeChecker;

public class PinCodeService implements PinCodeController {

    private PinCodeChecker pinCodeDelegate;

    @Override
    public void checkPinCode(AppCompatActivity activity, boolean isRequestNet) {
        if (pinCodeDelegate == null) {
            pinCodeDelegate = new PinCodeChecker(activity);
        }
        pinCodeDelegate.showPinCodeDialog(isRequestNet);
    }

    @Override
    public void onStop() {
        if (pinCodeDelegate != null) {
            pinCodeDelegate.startPresenter();
        }
    }

    @Override
    public void onDestroy() {
        if (pinCodeDelegate != null) {
            pinCodeDelegate.stopPresenter();
        }
    }
}
