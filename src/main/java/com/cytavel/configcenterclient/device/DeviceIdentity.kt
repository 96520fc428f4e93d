package com.cytavel.configcenterclient.device

import com.cytavel.configcenterclient.UserGuidProviderHolder

/**
 * The id a white list names a device by: the user guid the app registered.
 */
object DeviceIdentity {
    @JvmStatic
    fun getDeviceId(): String? = UserGuidProviderHolder.getUserGuid()
}
