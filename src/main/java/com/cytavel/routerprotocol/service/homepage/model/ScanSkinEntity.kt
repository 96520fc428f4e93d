/*
 * Holds five nullable string fields for the scan skin's input URL, light on/off URLs and images.
 */
package com.cytavel.routerprotocol.service.homepage.model

class ScanSkinEntity {

    var scanSkinInputUrl: String? = ""
    var scanSkinLightOffUrl: String? = ""
    var scanSkinLightOnUrl: String? = ""
    var scanSkinImg: String? = ""
    var scanSkinGuideImg: String? = ""
}
