/*
 * Holds device, screen, app and user fields as nullable properties, so a JSON payload can leave
 * any of them out, and Jackson skips fields it does not recognise.
 */
package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown=true)
class DeviceInfo {
    var authToken:String?=null
    var deviceFingerprinting:String?=null
    var phoneBrand:String?=null
    var model:String?=null
    var screenWidth:Int?=null
    var screenHeight:Int?=null
    var pixelRatio:Float?=null
    var deviceMacAddress:String?=null
    var sdkVersion:String?=null
    var appVersion:String?=null
    var phone:String?=null
    var userGuid:String?=null
}
