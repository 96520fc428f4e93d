package com.cytavel.bundlelibrary.util

import android.content.Context
import com.cytavel.identityverify.util.DeviceInfoHelper

/** Device identifiers that the client-init request sends. */
object DeviceIdUtil {

    /** The Wi-Fi MAC address, read the way identity verification reads it. */
    @JvmStatic
    fun getMacAddress(context: Context): String = DeviceInfoHelper.getMacAddress(context)
}
