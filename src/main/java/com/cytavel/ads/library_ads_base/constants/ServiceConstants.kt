/*
 * Holds the string key that names the ads request service.
 */
package com.cytavel.ads.library_ads_base.constants

object ServiceConstants{

    const val SERVICE_ADS_REQUEST = "adsRequestService"

}
