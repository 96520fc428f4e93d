// Stand-in for com.mpaas.control.feature.FeatureSwitch of the mPaaS client, which no registry serves.
package com.mpaas.control.feature;

import android.content.Context;

/** Numbered feature switches of the mPaaS client, kept in the "mpaas_feature_switch" preferences; the default when unset. */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    public static int getSwitchValue(Context context, int feature, String defaultValue) {
        String value = context == null ? defaultValue
                : context.getSharedPreferences("mpaas_feature_switch", Context.MODE_PRIVATE).getString(String.valueOf(feature), defaultValue);
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return Integer.parseInt(defaultValue);
        }
    }
}
