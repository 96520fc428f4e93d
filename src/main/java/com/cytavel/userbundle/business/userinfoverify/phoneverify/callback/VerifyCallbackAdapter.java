/*
 * Makes the voice-code and resend hooks abstract again, so subclasses must implement both while
 * keeping the other no-op hooks.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.callback;

public abstract class VerifyCallbackAdapter extends VerifyCallback {

    @Override
    public abstract void onVoiceCodeRequested();

    @Override
    public abstract void onResendRequested();

}
