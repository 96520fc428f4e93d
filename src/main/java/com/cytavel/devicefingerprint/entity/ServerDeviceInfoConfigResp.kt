/*
 * Mutable holder for the device info config sent by the server; every field has a default.
 */
package com.cytavel.devicefingerprint.entity

class ServerDeviceInfoConfigResp {
    var sourceId: String? = null
    var appId: String? = null
    var setUrl: String? = null
    var setTimeout = 5000
    var setCacheTime = 50
    var newSdkSwitch = false
}
