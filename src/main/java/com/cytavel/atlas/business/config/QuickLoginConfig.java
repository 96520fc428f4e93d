package com.cytavel.atlas.business.config;

import android.content.Context;

import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHelper;

/**
 * One-tap login set-up once the carrier SDKs are ready: fetches the masked carrier number ahead
 * of the login page when the carrier's quick login is on and no number is cached yet.
 */
public class QuickLoginConfig {

    public static void applyQuickLoginConfig(Context context) {
        QuickLoginHelper.tryQuickLogin(context, false);
    }
}
