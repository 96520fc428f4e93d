/*
 * Exposes the device id by passing the context to DeviceUtils2.getDeviceId and returning its
 * nullable result.
 */
package com.cytavel.userbundle.business.clip

import android.content.Context
import com.cytavel.bundlelibrary.util.DeviceUtils2

object DeviceInfoHelper {
    private const val appTag = "cityride"

    fun deviceId(context: Context): String? {
        return DeviceUtils2.getDeviceId(context)
    }
}
