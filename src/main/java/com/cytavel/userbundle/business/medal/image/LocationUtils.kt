/*
 * Reports whether the device's location setting is switched on. On API 19 and later it reads
 * LOCATION_MODE, and on older versions it reads the list of allowed providers.
 */
package com.cytavel.userbundle.business.medal.image

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

object LocationUtils {
    fun isLocationEnabled(context: Context): Boolean {
        val locationMode: Int
        val locationProviders: String
        var switchOn = false
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                )
                // Any mode other than LOCATION_MODE_OFF counts as on. If the setting is missing,
                // the exception is printed and switchOn stays false.
                switchOn = locationMode != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
        } else {
            locationProviders = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            // An empty or null provider string means off, and any listed provider means on.
            switchOn = !TextUtils.isEmpty(locationProviders)
        }
        return switchOn
    }
}
