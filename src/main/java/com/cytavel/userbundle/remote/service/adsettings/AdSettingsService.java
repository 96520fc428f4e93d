/*
 * Reads whether personalized ad recommendation is on from a shared preference file, treating a
 * value that was never stored as enabled.
 */
package com.cytavel.userbundle.remote.service.adsettings;

import android.content.Context;

import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.user.service.services.account.ad.AdRecommendService;

public class AdSettingsService implements AdRecommendService {

    @Override
    public boolean getAdPersonalizedRecommend(Context context) {
        return PreferenceHelper.get(context, "sp_hello_bike_app").getBoolean("adRecommendEnable", true);
    }

}
