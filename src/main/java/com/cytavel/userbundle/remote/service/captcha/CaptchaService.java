/*
 * Supplies the captcha UI pieces that the shared captcha service requests through
 * CaptchaUiFactory: a pin input view, an image captcha dialog and an image captcha login view.
 * Each call builds a new instance bound to the given Context, so nothing is cached or shared
 * between calls or between the three kinds of view.
 */
package com.cytavel.userbundle.remote.service.captcha;

import android.app.Dialog;
import android.content.Context;

import com.cytavel.user.service.services.captcha.CaptchaUiFactory;
import com.cytavel.user.service.services.captcha.view.CaptchaView;
import com.cytavel.user.service.services.captcha.view.PinInputView;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

public class CaptchaService implements CaptchaUiFactory {
    @Override
    public PinInputView createPinInputView(final Context context) {
        return new InputEditTextGroup(context);
    }

    @Override
    public Dialog createDialog(final Context context) {
        return new ImageCaptchaDialog(context);
    }

    @Override
    public CaptchaView createCaptchaView(final Context context) {
        return new ImageCaptchaLoginView(context);
    }
}
