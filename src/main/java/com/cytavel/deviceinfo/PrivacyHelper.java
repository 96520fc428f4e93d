package com.cytavel.deviceinfo;

import android.content.Context;

import com.cytavel.atlas.utils.PrivacyAgreementStore;

/**
 * Whether the user has agreed to the privacy policy, as the start's consent stored it.
 */
public class PrivacyHelper {

    public static boolean isPrivacyAgreed(Context context) {
        return PrivacyAgreementStore.isUserAgreedPrivacy(context);
    }
}
